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
import com.galnovex.cysatec.base.esn.view.NavBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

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
        adapter = new CommonAdapter<File>(this, new ArrayList<File>(), R.layout.ckp_file_manager_item) {
            @Override
            public void convert(ViewHolder holder, File file, int position) {
                if (file == null) {
                    return;
                }
                holder.setText(R.id.file_name, file.getName());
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
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        String root = getIntent().getStringExtra(EXTRA_ROOT_DIR);
        rootDir = root != null ? new File(root) : Environment.getExternalStorageDirectory();
        showDir(rootDir);
    }

    /**
     * Lists a folder: sub-folders first, then files, each by name; hidden entries are left out.
     */
    void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            for (File f : files) {
                if (!f.isHidden()) {
                    list.add(f);
                }
            }
        }
        File[] sorted = list.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.setData(new ArrayList<File>(Arrays.asList(sorted)));
        emptyView.setVisibility(sorted.length == 0 ? View.VISIBLE : View.GONE);
    }

    File getCurrentDir() {
        return currentDir;
    }

    @Override
    public void onBackPressed() {
        if (currentDir != null && rootDir != null && !currentDir.equals(rootDir)
                && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The list icon for a file, chosen by its extension.
     */
    static int iconFor(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.icon_ext_word;
            case "xls":
            case "xlsx":
            case "et":
                return R.drawable.icon_ext_excel;
            case "ppt":
            case "pptx":
            case "dps":
                return R.drawable.icon_ext_ppt;
            case "pdf":
                return R.drawable.icon_ext_pdf;
            case "txt":
            case "log":
                return R.drawable.icon_ext_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.icon_ext_rar;
            case "mp4":
            case "3gp":
            case "mov":
            case "avi":
                return R.drawable.icon_ext_video;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
                return R.drawable.icon_ext_audio;
            default:
                return R.drawable.icon_ext_other;
        }
    }
}
