/*
 * Represents an unpacked resource patch directory and the list files inside it. The constructor
 * and setDir both run parse, which records the absolute path, the file URI of index.html and the
 * contents of version.info. delFileIfNeed reads delete.list and deletes matching files found by a
 * recursive walk. isComplete checks every entry of file.list against the files on disk. Both list
 * files hold paths relative to the directory, one per line, separated by CRLF.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.net.Uri;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResPatchFolder {

    private static final String TAG = "ResPatchFolder";

    public static final String ALL_LIST_FILE_NAME = "file.list";        //所有文件
    public static final String ADD_LIST_FILE_NAME = "add.list";
    public static final String DEL_LIST_FILE_NAME = "delete.list";    //要删除文件
    public static final String UPDATE_LIST_FILE_NAME = "change.list";   //要更新文件
    public static final String PATCH_FILE_NAME = "patch.info";

    public static final String VERSION_FILE_NAME = "version.info";
    public static final String INDEX_FILE_NAME = "index.html";

    /**
     * dir, path, indexPath and version are set together by parse, which the constructor and setDir
     * call.
     */
    private File dir;
    private String path;
    private String version;
    private String indexPath;//uri格式

    public ResPatchFolder(File dir) {
        super();
        parse(dir);
    }

    public void setDir(File dir) {
        parse(dir);
    }

    /**
     * path must be assigned before the next two calls, because buildIndexFilePath and readVersion
     * both build their files from it. A null dir throws NullPointerException at getAbsolutePath.
     */
    private void parse(File dir) {
        this.dir = dir;
        this.path = dir.getAbsolutePath();
        this.indexPath = buildIndexFilePath();
        this.version = readVersion();
    }
    
    public File getDir() {
        return dir;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public String getIndexPath() {
        return indexPath;
    }

    /**
     * 删除补丁删除列表中的文件
     */
    public void delFileIfNeed(String latestVersion) {
        // Returns early when reading delete.list gives null or no entries, or when the directory
        // holds no files.
        List<String> delPaths = readDelFilePathList();
        if (delPaths == null || delPaths.size() == 0) return;

        List<File> files = listAllFiles(dir);
        if (files.size() == 0) return;

        for (File file : files) {
            // Exact, case-sensitive string match between a listed file's path and an entry built
            // as new File(dir, entry); for example, entry js/a.js matches dir/js/a.js. Only
            // regular files are candidates, since listAllFiles never returns directories. The
            // result of delete is not checked, and latestVersion is used only in the log line.
            if (file != null && delPaths.contains(file.toString())) {
                file.delete();
                EsnLogger.d(TAG, "删减了" + file.toString() + " latestVersion " + latestVersion, true);
            }
        }
    }

    /**
     * 列出所有文件
     */
    private List<File> listAllFiles(File dir) {
        List<File> files = new ArrayList<>();

        // A plain file or a missing path yields an empty list; listFiles returning null, as on an
        // I/O error, is also treated as empty.
        if (dir.isFile() || !dir.exists()) {
            return files;
        }

        File[] subFiles = dir.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File file : subFiles) {
                if (file.isDirectory()) {
                    files.addAll(listAllFiles(file));
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * 获取资源下的所有文件
     */
    private List<File> getAllFiles() {
        List<File> files = listAllFiles(dir);
        return files;
    }

    private String readVersion() {
        File versionFile = new File(path, VERSION_FILE_NAME);
        String version = FileUtil.readFile(versionFile.getAbsolutePath());
        return version;
    }

    private String buildIndexFilePath() {
        return Uri.fromFile(new File(path, INDEX_FILE_NAME)).toString();
    }

    private List<String> readDelFilePathList() {
        File file = new File(path, DEL_LIST_FILE_NAME);
        StringBuilder stringBuilder = FileUtils.readFile(file, "UTF-8");
        if (stringBuilder == null) return null;
        // Only CRLF separates entries, and String.split drops trailing empty strings, so a final
        // CRLF adds no blank entry.
        String[] delFilePaths = stringBuilder.toString().split("\r\n");
        List<String> delFileList = new ArrayList<>();
        if (delFilePaths != null && delFilePaths.length > 0) {
            for (String filePath : delFilePaths) {
                // Each relative entry is resolved against dir so that its string form can be
                // compared with paths from listAllFiles.
                File delFile = new File(dir, filePath);
                delFileList.add(delFile.toString());
            }
        }
        return delFileList;
    }

    private List<String> readAllFilePathList() {
        File file = new File(path, ALL_LIST_FILE_NAME);
        StringBuilder stringBuilder = FileUtils.readFile(file, "UTF-8");
        if (stringBuilder == null) return null;
        // Same parsing as readDelFilePathList, applied to file.list.
        String[] delFilePaths = stringBuilder.toString().split("\r\n");
        List<String> delFileList = new ArrayList<>();
        if (delFilePaths != null && delFilePaths.length > 0) {
            for (String filePath : delFilePaths) {
                File delFile = new File(dir, filePath);
                delFileList.add(delFile.toString());
            }
        }
        return delFileList;
    }

    /**
     * 判断补丁包是否完整
     */
    public static boolean isComplete(ResPatchFolder resPatchFolder) {
        if (resPatchFolder == null) return false;
        List<File> fileExist = resPatchFolder.getAllFiles();
        List<String> allFiles = resPatchFolder.readAllFilePathList();
        // A null folder, a file.list whose read gives null, or one with no entries counts as
        // incomplete.
        if (allFiles == null || allFiles.size() == 0) return false;
        for (String filePath : allFiles) {
            boolean isExist = false;
            for (File temp : fileExist) {
                // Matches through StringUtil.equalsIgnoreCase, not the exact contains used in
                // delFileIfNeed, checking each listed path against every file on disk. Extra files
                // not named in file.list do not affect the result.
                if (StringUtil.equalsIgnoreCase(temp.getAbsolutePath(), filePath)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "ResPatchFolder{" +
                "dir=" + dir +
                ", path='" + path + '\'' +
                ", version='" + version + '\'' +
                ", indexPath='" + indexPath + '\'' +
                '}';
    }

}
