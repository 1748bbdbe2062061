/*
 * Builds an AnnounceAttachmentView in a plain Robolectric activity and inspects rows from its file
 * list and its image grid. File rows pick an icon by extension and show a name, a size and a
 * delete control. A delete click opens a CustomDialog; only its positive button removes the entry.
 * That removal tells the view's listener which list and position changed, and records server ids.
 * The image grid adds a trailing add tile until it holds nine images.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.view.AnnounceAttachmentView;
import com.galnovex.cysatec.base.esn.view.CustomDialog;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachment lists of AnnounceAttachmentView (layout ckp_attchment_list): FileDeletableAdapter rows
 * (ckp_attachment_file_deletable_item) with an icon chosen by extension, and deletion through
 * OnAttachmentDeleteListener and the confirmation CustomDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDeletableAdapterTest {

    /**
     * A fresh view for each test. deleted collects {list index, position} pairs from the listener
     * in the order deletions happen.
     */
    private AnnounceAttachmentView view;
    private ListView list;
    private FileDeletableAdapter adapter;
    private final List<int[]> deleted = new ArrayList<>();

    @Before
    public void setUp() {
        // A real activity window lets the confirmation dialogs show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AnnounceAttachmentView(activity);
        activity.setContentView(view);
        // The listener ignores the target argument and keeps only the list index and the row
        // position.
        view.setOnAttachmentDeleteListener((index, position, target) -> deleted.add(new int[]{index, position}));
        list = view.findViewById(R.id.attachment_lv);
        // The view itself installs a FileDeletableAdapter on attachment_lv; the cast relies on
        // that.
        adapter = (FileDeletableAdapter) list.getAdapter();
    }

    /**
     * Passes no convertView, so every call inflates a new row bound to the adapter's current data.
     */
    private View row(int position) {
        return adapter.getView(position, null, list);
    }

    private static int icon(View row) {
        ImageView avatar = row.findViewById(R.id.attachment_avatar);
        // Robolectric reports the resource id the drawable was loaded from, which identifies the
        // chosen icon.
        return shadowOf(avatar.getDrawable()).getCreatedFromResId();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.attachment_name)).getText().toString();
    }

    @Test
    public void filesOfSeveralTypesGetTheirIcons_andOneIsDeletedAfterConfirming() {
        // Icons match extensions regardless of case (Report.DOCX gets the Word icon). xls maps to
        // the Excel icon. The unknown .bin and the image .jpg both get the generic icon.
        String[] paths = {"/sdcard/a/Report.DOCX", "/sdcard/a/slides.pptx", "/sdcard/a/sheet.xls",
                "/sdcard/a/notes.txt", "/sdcard/a/scan.pdf", "/sdcard/a/bundle.rar", "/sdcard/a/clip.mp4",
                "/sdcard/a/song.m4a", "/sdcard/a/data.bin", "/sdcard/a/photo.jpg"};
        int[] icons = {R.drawable.icon_ext_word, R.drawable.icon_ext_ppt, R.drawable.icon_ext_excel,
                R.drawable.icon_ext_txt, R.drawable.icon_ext_pdf, R.drawable.icon_ext_rar, R.drawable.icon_ext_video,
                R.drawable.icon_ext_audio, R.drawable.icon_ext_other, R.drawable.icon_ext_other};
        // The ten paths are added in one call, and rows keep this order.
        view.addAttachment(paths, 0);

        assertEquals(paths.length, list.getCount());
        for (int i = 0; i < paths.length; i++) {
            View row = row(i);
            assertEquals(paths[i], icons[i], icon(row));
            assertEquals(paths[i].substring(paths[i].lastIndexOf('/') + 1), name(row));
            // None of these paths exists, and every row shows a size of 0B.
            assertEquals("0B", ((TextView) row.findViewById(R.id.attachment_size)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.delete_fl).getVisibility());
        }

        // tapping a row's delete asks first; "Cancel" keeps the file
        assertTrue(row(4).findViewById(R.id.delete_fl).performClick());
        // The newest dialog is the confirmation this click opened; its message is the cancel_alert
        // string.
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(view.getContext().getString(R.string.cancel_alert),
                ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        ask.findViewById(R.id.dialog_negative).performClick();
        // The negative button only dismisses the dialog. The count stays at ten and the listener
        // is never called.
        assertFalse(ask.isShowing());
        assertEquals(paths.length, adapter.getCount());
        assertTrue(deleted.isEmpty());

        // "OK" removes it from the list and tells the view's listener which list and row
        row(4).findViewById(R.id.delete_fl).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        // Removing row 4 (scan.pdf) shifts bundle.rar from position 5 to 4.
        assertEquals(paths.length - 1, adapter.getCount());
        assertEquals("bundle.rar", name(row(4)));
        assertEquals(1, deleted.size());
        assertEquals(AnnounceAttachmentView.INDEX_FILE, deleted.get(0)[0]);
        assertEquals(4, deleted.get(0)[1]);
        // a local file leaves no server id to delete
        assertNull(view.getDeleteAttachmentIds());
    }

    @Test
    public void rowRules_recycledRowsServerFilesAndUndeletableFiles() {
        // Sizes are in bytes: 2048 shows as 2KB and 3*1024*1024 as 3MB. The first argument is the
        // server id that a deletion records.
        MemailFile server1 = new MemailFile("12", "plan.doc", "http://127.0.0.1:18765/f/plan.doc", 2048, "doc", null);
        // A blank name shows the placeholder text checked below.
        MemailFile server2 = new MemailFile("34", "", "https://127.0.0.1:18765/f/x.pdf", 3L * 1024 * 1024, "pdf", null);
        MemailFile fixed = new MemailFile("56", "fixed.txt", "/sdcard/fixed.txt", 10, "txt", null);
        // An undeletable file's row hides delete_fl entirely (GONE).
        fixed.setDeletable(false);
        view.addAttachment(server1);
        view.addAttachment(server2);
        view.addAttachment(fixed);

        // a nameless file, sizes in KB/MB, and an undeletable file hides its delete control
        View second = row(1);
        assertEquals("未命名", name(second));
        assertEquals("2KB", ((TextView) row(0).findViewById(R.id.attachment_size)).getText().toString());
        assertEquals("3MB", ((TextView) second.findViewById(R.id.attachment_size)).getText().toString());
        assertEquals(View.GONE, row(2).findViewById(R.id.delete_fl).getVisibility());

        // a recycled row reports the position it shows now; deleting server files records their ids in order
        View recycled = adapter.getView(1, row(0), list);
        recycled.findViewById(R.id.delete_fl).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        // After the first removal, row 0 is still server1 (id 12). Ids are joined with commas in
        // deletion order, giving "34,12".
        row(0).findViewById(R.id.delete_fl).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        assertEquals("34,12", view.getDeleteAttachmentIds());
        assertEquals(1, adapter.getCount());
        assertEquals("fixed.txt", name(row(0)));
        // The listener saw position 1 first, then position 0.
        assertEquals(1, deleted.get(0)[1]);
        assertEquals(0, deleted.get(1)[1]);
    }

    @Test
    public void imageGridShowsAnAddTileUntilFull_andDeletesThroughTheSameListener() {
        // The grid's adapter is empty at first, with no add tile.
        GridView grid = view.findViewById(R.id.gv_image);
        ImageDeletableAdapter images = (ImageDeletableAdapter) grid.getAdapter();
        assertEquals(0, images.getCount());

        view.addImages(new String[]{"/sdcard/p/1.jpg", "/sdcard/p/2.jpg"});
        // Two images plus the add tile make three cells; the add tile is last and hides its delete
        // control.
        assertEquals(3, images.getCount());
        View add = images.getView(2, null, grid);
        assertEquals(R.drawable.item_add,
                shadowOf(((ImageView) add.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, add.findViewById(R.id.delete_fl).getVisibility());

        // Deleting the cell at position 1 (2.jpg) leaves 1.jpg and reports INDEX_IMAGE with
        // position 1.
        images.getView(1, null, grid).findViewById(R.id.delete_fl).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, view.getImages().size());
        assertEquals("/sdcard/p/1.jpg", view.getImages().get(0).getFilepath());
        assertEquals(AnnounceAttachmentView.INDEX_IMAGE, deleted.get(0)[0]);
        assertEquals(1, deleted.get(0)[1]);

        // Eight more images join the one left, making nine. The count stays 9, so there is no add
        // tile once nine images show, and cell 8 is an image with a visible delete control.
        String[] nine = new String[8];
        for (int i = 0; i < nine.length; i++) {
            nine[i] = "/sdcard/p/n" + i + ".jpg";
        }
        view.addImages(nine);
        assertEquals(9, images.getCount());
        assertEquals(View.VISIBLE, images.getView(8, null, grid).findViewById(R.id.delete_fl).getVisibility());
    }
}
