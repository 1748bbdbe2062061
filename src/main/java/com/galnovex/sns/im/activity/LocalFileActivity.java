/*
 * Builds a file picker screen out of one list and one shared map. init reads the limit and start
 * folder, then sets up a list whose rows are drawn from the current folder. Taps are routed by
 * type: a folder goes to showDir, which replaces the adapter data and the path label; a file goes
 * to toggle, which edits the selected map and redraws the rows and the Done text. currentDir is
 * the state shared by showDir, back navigation and the permission callback. Done turns the map's
 * values into the result list.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.attachment.MyFileManagerActivity;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.sns.im.entity.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lets the user browse the device storage and tick several files, at most "localMaxFileSize"
 * ({@link #DEFAULT_MAX_FILES} when absent). Folders open on tap and back goes up a folder until the
 * start folder. "Done" answers RESULT_OK with the ticked files, in the order they were ticked, as
 * an ArrayList of {@link FileItem} under "LOCAL_FILE_LIST".
 */
public class LocalFileActivity extends MFragmentActivity2 {

    /** Most files that can be ticked. */
    public static final String EXTRA_MAX_FILE_SIZE = "localMaxFileSize";
    /** Optional start folder (absolute path); the external storage root by default. */
    public static final String EXTRA_ROOT_DIR = "rootDir";
    /** Result extra: ArrayList of FileItem. */
    public static final String EXTRA_LOCAL_FILE_LIST = "LOCAL_FILE_LIST";
    /**
     * Fallback limit, used both when the extra is missing and when it holds zero or less.
     */
    public static final int DEFAULT_MAX_FILES = 9;

    /**
     * Identifies this screen's storage request to requestPermission.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x7301;

    private NavBar navBar;
    private TextView pathView;
    private TextView emptyView;
    private CommonAdapter<File> adapter;
    /**
     * Stop point for back navigation; back closes the screen once this folder is shown.
     */
    private File rootDir;
    /**
     * Folder on screen; it is written only by showDir.
     */
    private File currentDir;
    /**
     * Always positive after init, so the count check in toggle can never block an untick.
     */
    private int maxFiles;
    /** Ticked files by absolute path, in ticking order. */
    private final LinkedHashMap<String, FileItem> selected = new LinkedHashMap<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.ckp_file_manager);
        maxFiles = getIntent().getIntExtra(EXTRA_MAX_FILE_SIZE, DEFAULT_MAX_FILES);
        // A passed value of 0 or -1 also falls back, so Done then reads "(0/9)".
        if (maxFiles <= 0) {
            maxFiles = DEFAULT_MAX_FILES;
        }
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.choose_file_title);
        navBar.setOnClickListener(navClickListener);
        // Must run after navBar and maxFiles are set, since it reads both; selected is still empty
        // here.
        updateDoneText();

        pathView = (TextView) findViewById(R.id.tv_path);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.list);
        // Starts empty; showDir fills it with the children of the folder being shown.
        adapter = new CommonAdapter<File>(this, new ArrayList<File>(), R.layout.im_local_file_item) {
            @Override
            public void convert(ViewHolder holder, File file, int position) {
                if (file == null) {
                    return;
                }
                holder.setText(R.id.file_name, file.getName());
                if (file.isDirectory()) {
                    holder.setImageResource(R.id.file_img, R.drawable.icon_folder);
                    holder.setVisibility(R.id.file_size, View.GONE);
                    // INVISIBLE rather than GONE keeps the tick slot's space, so folder rows keep
                    // the same layout as file rows.
                    holder.setVisibility(R.id.iv_select, View.INVISIBLE);
                } else {
                    holder.setImageResource(R.id.file_img, MyFileManagerActivity.iconFor(file.getName()));
                    holder.setText(R.id.file_size, FileUtil.formatFileSize(file.length()));
                    holder.setVisibility(R.id.file_size, View.VISIBLE);
                    holder.setVisibility(R.id.iv_select, View.VISIBLE);
                    // Tick state is looked up by absolute path on every draw, so ticks stay shown
                    // after leaving and re-entering a folder.
                    holder.setImageResource(R.id.iv_select, selected.containsKey(file.getAbsolutePath())
                            ? R.drawable.icon_selected : R.drawable.icon_wait_select);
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
                // Type is checked at tap time, so a row is routed by what is on disk now.
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    toggle(file);
                }
            }
        });

        String root = getIntent().getStringExtra(EXTRA_ROOT_DIR);
        // The given path is used as it stands, without checking that it exists.
        rootDir = root != null ? new File(root) : Environment.getExternalStorageDirectory();
        // Listed before the permission answer arrives, so the screen is never blank while the
        // request is open.
        showDir(rootDir);
        // Listed once more when storage access is granted, since before that the folder reads
        // empty.
        requestPermission(REQUEST_STORAGE_PERMISSION, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] granted, String[] denied) {
                        // Relists currentDir rather than rootDir, so a folder the user entered in
                        // the meantime stays shown.
                        if (granted != null && granted.length > 0 && currentDir != null) {
                            showDir(currentDir);
                        }
                    }
                });
    }

    private final AntiFastClickListener navClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            // Both left controls go through onBackPressed, so they climb a folder before they
            // close the screen.
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                done();
            }
        }
    };

    /**
     * Ticks an unticked file or unticks a ticked one. At the limit a further tick is refused;
     * the Done button shows the count against the limit, e.g. "(5/5)".
     */
    void toggle(File file) {
        // Keying by absolute path makes the same file match however it was reached.
        String path = file.getAbsolutePath();
        if (selected.containsKey(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxFiles) {
            return;
        } else {
            // The FileItem holds the name and length as they were at tick time.
            selected.put(path, FileItem.fromFile(file));
        }
        updateDoneText();
        // Redraws the rows so the tick icon in convert follows the map.
        adapter.notifyDataSetChanged();
    }

    /**
     * Answers the ticked files; with none ticked nothing happens.
     */
    void done() {
        if (selected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // The LinkedHashMap's values keep tick order, and the copy into an ArrayList gives the
        // extra a serializable list.
        data.putExtra(EXTRA_LOCAL_FILE_LIST, new ArrayList<FileItem>(selected.values()));
        setResult(RESULT_OK, data);
        finish();
    }

    private void updateDoneText() {
        // With 3 ticked and the default limit, this shows the complete label followed by "(3/9)".
        navBar.setRightText(getString(R.string.complete) + " (" + selected.size() + "/" + maxFiles + ")");
    }

    /**
     * Lists a folder (see {@link MyFileManagerActivity#visibleChildren(File)}).
     */
    void showDir(File dir) {
        // Set before listing, so the permission callback and back navigation see the new folder.
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        List<File> children = MyFileManagerActivity.visibleChildren(dir);
        adapter.setData(children);
        // The empty label is shown only when the listing returned no children.
        emptyView.setVisibility(children.isEmpty() ? View.VISIBLE : View.GONE);
    }

    File getCurrentDir() {
        return currentDir;
    }

    @Override
    public void onBackPressed() {
        // Walks up one folder per press: with root /sdcard and current /sdcard/a/b, back shows
        // /sdcard/a, then /sdcard, and the next press cancels. Folders are compared by path
        // string, and climbing also stops where getParentFile is null.
        if (currentDir != null && rootDir != null && !currentDir.equals(rootDir)
                && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
            return;
        }
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
