/*
 * Exercises CustomDialog in two ways. The first test has a page send showAlert over the bridge,
 * reads the shown dialog from ShadowDialog, taps a button, idles, and checks the answer the page
 * receives: its callback id and the selectButton value. The second builds dialogs directly with
 * CustomDialog.Builder on a plain Robolectric activity. It checks how a custom content view
 * replaces the message, which button colour wins, the window's gravity and width, and that every
 * button closes the dialog with or without a listener.
 */
package com.galnovex.cysatec.base.esn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomDialog built by its Builder (layout ckp_custom_dialog): as the showAlert bridge builds it for a
 * page, and the builder's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * Reads the shown text of a view in the dialog's layout; an id that names something other than
     * a TextView fails with ClassCastException.
     */
    private static String text(CustomDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(CustomDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void pageConfirm_showsTheDialog_andTheTappedButtonAnswersThePage() throws Exception {
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");

        page.send("showAlert", new JSONObject().put("type", "confirm").put("title", "Leave")
                .put("content", "Discard the draft?").put("confirmButtonText", "Discard").put("cancelButtonText", "Keep"));
        // getLatestDialog returns the most recently shown dialog, so it is read right after each
        // send, before another dialog can replace it.
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Leave", text(confirm, R.id.dialog_title));
        assertEquals("Discard the draft?", text(confirm, R.id.dialog_message));
        assertEquals("Discard", text(confirm, R.id.dialog_positive));
        assertEquals("Keep", text(confirm, R.id.dialog_negative));
        assertEquals(View.VISIBLE, visibility(confirm, R.id.dialog_button_divider));

        // performClick returns true only when a click listener is attached, so this also proves
        // the negative button is wired.
        assertTrue(confirm.findViewById(R.id.dialog_negative).performClick());
        // The dismissal and the answer to the page are checked only after this idle.
        PageBridge.idle();
        assertFalse(confirm.isShowing());
        JSONObject answer = page.lastMessageToPage();
        // Callback ids count up within this page: the confirm was the first request, so the alert
        // below answers as test_cb_2.
        assertEquals("test_cb_1", answer.getString("responseId"));
        // responseData is itself a JSON string, so it is parsed a second time to reach
        // data.selectButton; the negative button answers cancel.
        assertEquals("cancel", new JSONObject(answer.getString("responseData")).getJSONObject("data").getString("selectButton"));

        // an alert: one button with the default text, no title, and the back key does not close it
        page.send("showAlert", new JSONObject().put("content", "Saved"));
        CustomDialog alert = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, visibility(alert, R.id.dialog_title));
        // With no confirmButtonText the positive button shows the app's confirm_dismiss string.
        assertEquals(alert.getContext().getString(R.string.confirm_dismiss), text(alert, R.id.dialog_positive));
        assertEquals(View.GONE, visibility(alert, R.id.dialog_negative));
        assertEquals(View.GONE, visibility(alert, R.id.dialog_button_divider));
        // Back is ignored for this alert, so the dialog is still showing afterwards.
        alert.onBackPressed();
        assertTrue(alert.isShowing());

        assertTrue(alert.findViewById(R.id.dialog_positive).performClick());
        PageBridge.idle();
        assertFalse(alert.isShowing());
        answer = page.lastMessageToPage();
        assertEquals("test_cb_2", answer.getString("responseId"));
        assertEquals("confirm", new JSONObject(answer.getString("responseData")).getJSONObject("data").getString("selectButton"));
    }

    @Test
    public void builderRules_contentViewColoursPlacementAndButtons() {
        // setup() takes the activity to the resumed state, giving the dialog a window to attach
        // to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        // Records the which argument of every click, so the test can tell which button fired and
        // how many times; BUTTON_POSITIVE is -1.
        DialogInterface.OnClickListener record = (d, which) -> clicks.add(which);

        // a content view takes the message's place; the positive colour wins over the buttons' colour
        TextView content = new TextView(activity);
        content.setText("custom");
        // The message is set but then replaced by the content view; the positive button takes
        // app_color while the negative keeps the shared button colour color_33.
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("hidden").setContentView(content)
                .setPositiveButton(R.string.ok, record).setNegativeButton("No", record)
                .setButtonColor(R.color.color_33).setPositiveTextColor(R.color.app_color)
                .setDialogLocation(Gravity.BOTTOM).create();
        dialog.show();
        assertEquals(View.GONE, visibility(dialog, R.id.dialog_message));
        // The custom view is placed directly inside the dialog_content container.
        assertEquals(content.getParent(), dialog.findViewById(R.id.dialog_content));
        int appColor = activity.getResources().getColor(R.color.app_color);
        int color33 = activity.getResources().getColor(R.color.color_33);
        assertEquals(appColor, ((TextView) dialog.findViewById(R.id.dialog_positive)).getCurrentTextColor());
        assertEquals(color33, ((TextView) dialog.findViewById(R.id.dialog_negative)).getCurrentTextColor());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // The window is 80 percent of the screen width, truncated to int: on a 1080 px screen,
        // (int) (1080 * 0.8f) is 864.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                dialog.getWindow().getAttributes().width);

        // The tap calls the listener with BUTTON_POSITIVE and then dismisses the dialog.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());

        // a button without a listener still closes; an empty message and no buttons hide their rows
        CustomDialog bare = new CustomDialog.Builder(activity).setTitle("Only a title").create();
        bare.show();
        // A dialog with only a title leaves the message row hidden.
        assertEquals(View.GONE, visibility(bare, R.id.dialog_message));
        // With no buttons both the button row and the line above it are hidden.
        assertEquals(View.GONE, visibility(bare, R.id.dialog_buttons));
        assertEquals(View.GONE, visibility(bare, R.id.dialog_buttons_line));
        // This builder dialog stays cancelable, unlike the page alert above, which ignored back.
        assertTrue(shadowOf(bare).isCancelable());

        // A null listener is accepted here; the button still dismisses the dialog.
        CustomDialog noListener = new CustomDialog.Builder(activity).setMessage("m").setNegativeButton("Close", null).create();
        noListener.show();
        noListener.findViewById(R.id.dialog_negative).performClick();
        assertFalse(noListener.isShowing());
        // Still one click: the null-listener button recorded nothing, and the earlier negative
        // button was never tapped.
        assertEquals(1, clicks.size());
    }
}
