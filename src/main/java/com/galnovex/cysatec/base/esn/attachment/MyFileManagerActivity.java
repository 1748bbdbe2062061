/*
 * init builds the nav bar and list, then opens the start folder taken from the intent. showDir is
 * the one place that moves between folders: it sets currentDir, the path label, the list and the
 * empty label. Both list taps and onBackPressed go through it. rootDir is fixed once in init and
 * is the floor for going back, so the user can go up only as far as the folder the screen opened
 * in. visibleChildren and iconFor are static and keep no state.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.view.NavBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user browse the device storage and pick one file. Folders open on tap; the back button
 * goes up a folder until the start folder. The picked file is returned as the "filePath" extra
 * with RESULT_OK.
 */
public class MyFileManagerActivity extends MFragmentActivity2 {

    /** Result extra: absolute path of the picked file. */
    public static final String EXTRA_FILE_PATH = "filePath";
    /** Optional start folder (absolute path); the external storage root by default. */
    public static final String EXTRA_ROOT_DIR = "rootDir";

    private File rootDir;
    private File currentDir;
    private TextView pathView;
    private TextView emptyView;
    private CommonAdapter<File> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.ckp_file_manager);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.choose_file_title);
        // Only the left button and its text act. They go through onBackPressed, so they too go up
        // a folder before closing the screen.
        navBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                    onBackPressed();
                }
            }
        });
        pathView = (TextView) findViewById(R.id.tv_path);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter starts empty; showDir gives it each folder's entries.
        adapter = new CommonAdapter<File>(this, new ArrayList<File>(), R.layout.ckp_file_manager_item) {
            @Override
            public void convert(ViewHolder holder, File file, int position) {
                if (file == null) {
                    return;
                }
                holder.setText(R.id.file_name, file.getName());
                // Both branches set the size view's visibility, so a row reused for another kind
                // of entry shows the right state.
                if (file.isDirectory()) {
                    holder.setImageResource(R.id.file_img, R.drawable.icon_folder);
                    holder.setVisibility(R.id.file_size, View.GONE);
                } else {
                    holder.setImageResource(R.id.file_img, iconFor(file.getName()));
                    holder.setText(R.id.file_size, Formatter.formatFileSize(mContext, file.length()));
                    holder.setVisibility(R.id.file_size, View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                if (file == null) {
                    return;
                }
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    // Tapping a file ends the screen with its path; tapping a folder only opens
                    // it.
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        String root = getIntent().getStringExtra(EXTRA_ROOT_DIR);
        // The folder is not checked here: one that is missing or cannot be read lists as empty.
        rootDir = root != null ? new File(root) : Environment.getExternalStorageDirectory();
        showDir(rootDir);
    }

    /**
     * Lists a folder (see {@link #visibleChildren(File)}).
     */
    void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        List<File> children = visibleChildren(dir);
        adapter.setData(children);
        // The empty label also covers a folder that could not be read, since visibleChildren
        // returns an empty list in that case.
        emptyView.setVisibility(children.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The entries of a folder: sub-folders first, then files, each by name; hidden entries are
     * left out.
     */
    public static List<File> visibleChildren(File dir) {
        // listFiles returns null when dir is not a folder or cannot be read; that case gives an
        // empty list.
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            for (File f : files) {
                if (!f.isHidden()) {
                    list.add(f);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files, and names compare without case, so 'a.txt' comes
                // before 'B.txt'. Names that are equal except for case keep their listFiles order,
                // because Collections.sort is stable.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }

    File getCurrentDir() {
        return currentDir;
    }

    @Override
    public void onBackPressed() {
        // Goes up one folder unless the screen is at its start folder or at the top of the file
        // system. File.equals compares the path strings.
        if (currentDir != null && rootDir != null && !currentDir.equals(rootDir)
                && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
            return;
        }
        // At the start folder the screen closes with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /** Icons by FileUtil.getFileExt category (0 word … 8 audio); anything else is "other". */
    private static final int[] EXT_ICONS = {R.drawable.icon_ext_word, R.drawable.icon_ext_ppt,
            R.drawable.icon_ext_excel, R.drawable.icon_ext_txt, R.drawable.icon_ext_pdf, R.drawable.icon_ext_rar,
            R.drawable.icon_ext_video, R.drawable.icon_ext_other, R.drawable.icon_ext_audio};

    /**
     * The list icon for a file, chosen by its extension.
     */
    public static int iconFor(String name) {
        // Any category outside the table, including a negative one, gets the 'other' icon instead
        // of causing an index error.
        int category = FileUtil.getFileExt(FileUtil.getFileType(name));
        return category >= 0 && category < EXT_ICONS.length ? EXT_ICONS[category] : R.drawable.icon_ext_other;
    }
}
