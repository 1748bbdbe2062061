/*
 * Static helpers for files on Android: path guards, folder creation, reading and writing text and
 * bytes, deleting, copying and moving files and folders, name and extension parsing, sizes, share
 * URIs and intents, and decoding images. Most methods that create, write or delete go first
 * through checkFile. For any path under the external storage root, checkFile needs mounted media
 * and the storage permission, and it asks for that permission when it is missing. Copying and
 * moving pass each file through writeFile(File, InputStream). Image loading runs createBitmap,
 * then readPictureDegree, then rotate. The class holds no mutable state.
 */
package com.galnovex.cysatec.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.galnovex.cysatec.base.esn.util.module.FileSize;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /**
     * Tag used for the Log calls in the copy and move methods.
     */
    private static final String TAG = "FileUtils";

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private FileUtils() {
    }

    /**
     * Check file
     */
    private static boolean checkFile(final File file) {
        // Paths outside external storage pass with no further test, so only null, or a path under
        // external storage with no media or permission, makes this false.
        boolean result = true;
        if (file == null) {
            result = false;
        } else {
            // This is a plain substring test on the absolute path, so any path that contains the
            // external storage root counts as on the card.
            boolean accessSDCard = file.getAbsolutePath().contains(
                    Environment.getExternalStorageDirectory().getAbsolutePath());
            if (accessSDCard) {
                result = hasSDCard() && checkPermission();
            }
        }

        return result;
    }

    /**
     * Check that you have memory storage card
     */
    public static boolean hasSDCard() {
        // Only the fully mounted state counts; read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Check the file, and determine if the incoming file is created outside the file will be automatically create folders.
     */
    public static boolean checkFileAndMakeDirs(@NonNull final File file) {
        // A null file fails in checkFile, so the NonNull annotation is not the only guard.
        if (!checkFile(file)) {
            return false;
        }

        // Only the parent chain is created here; the file itself is left for the writer that opens
        // it, which creates it.
        if (!file.exists()) {
            final File parentDir = file.getParentFile();
            // A parent that exists but is a regular file fails, and so does one that mkdirs cannot
            // create.
            if (parentDir == null || !(parentDir.exists() ? parentDir.isDirectory() : parentDir.mkdirs())) {
                return false;
            }
        } else {
            // An existing directory at the path can't be written as a file, so this returns false.
            if (file.isDirectory()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check the folder, and determine if the incoming directory will be automatically created folder
     */
    public static boolean checkDirAndMakeDirs(@NonNull final File dir) {
        if (!checkFile(dir)) {
            return false;
        }
        // An existing regular file at the path returns false and is left alone.
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * Check permission
     */
    public static boolean checkPermission() {
        // The permission prompt does not block, so a first call without the permission still
        // returns false even if the user then grants it.
        boolean hasReadWrite = PermissionUtils.Storage.checkPermission();
        if (!hasReadWrite) {
            // With no activity in front, no request is made and the method just reports the
            // missing permission.
            Activity topActivity = ActivityLifecycleUtils.getTopActivity();
            if (topActivity != null) {
                PermissionUtils.requestPermission(topActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
            }
        }

        return hasReadWrite;
    }

    /**
     * Directory named after the package in the root of external storage
     *
     * @return externalStorageDirectory/packageName/
     */
    public static String getPackageDir() {
        // The result ends with "/", so callers can append a file name straight onto it.
        return Environment.getExternalStorageDirectory()
                + "/" + ContextUtils.get().getPackageName() + "/";
    }

    /**
     * Create a folder
     */
    public static boolean makeDirs(@NonNull final File file) {
        // Returns true only when this call created the folder; a folder that already exists gives
        // false.
        if (!checkFile(file)) {
            return false;
        }

        if (!file.exists()) {
            return file.mkdirs();
        }

        return false;
    }

    /**
     * Create the parent folder of a file
     */
    public static boolean makeParentDirs(@NonNull final File file) {
        // As with makeDirs, an existing parent or a path with no parent gives false, so false does
        // not always mean failure.
        if (!checkFile(file)) {
            return false;
        }
        final File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            return parentDir.mkdirs();
        }

        return false;
    }

    /**
     * Read the file as UTF-8
     */
    public static StringBuilder readFile(final File file) {
        // Overloads with no charset read as UTF-8 and return null on the same conditions as the
        // charset version.
        return readFile(file, "UTF-8");
    }

    public static StringBuilder readFile(final String filePath) {
        return readFile(new File(filePath), "UTF-8");
    }

    /**
     * Reads the file line by line with the given charset, joining lines with "\r\n";
     * returns null if it is not an accessible file
     */
    public static StringBuilder readFile(@NonNull final File file, final String charsetName) {
        // Returns null for a missing path or a directory, and for a file that checkFile rejects.
        if (!checkFile(file) || !file.isFile()) {
            return null;
        }

        final StringBuilder fileContent = new StringBuilder("");
        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(inputReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // A separator goes before every line except while the buffer is still empty, so
                // "a\nb\n" reads back as "a\r\nb" with no trailing separator.
                if (!fileContent.toString().equals("")) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
            return fileContent;
        } catch (final IOException e) {
            // Read errors come out as an unchecked RuntimeException, so callers see no checked
            // exception.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            // The reader was already closed above; this second close on the wrapped reader only
            // matters when the BufferedReader was never built.
            IOUtils.closeQuietly(inputReader);
        }
    }

    public static boolean writeFile(@NonNull final File file, final String content) {
        return writeFile(file, content, false);
    }

    public static boolean writeFile(@NonNull final File file, final List<String> content) {
        return writeFile(file, content, false);
    }

    /**
     * Each vararg is written as its own line, with newLine between items as in the List overload.
     */
    public static boolean writeFile(@NonNull final File file, final String... contents) {
        return writeFile(file, Arrays.asList(contents), false);
    }

    public static boolean writeFile(@NonNull final File file, final String content,
                                    final boolean append) {
        // Null or empty content returns false before the file is touched, so this overload can't
        // be used to empty a file.
        if (StringUtils.isEmpty(content) || !checkFileAndMakeDirs(file)) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            // With append false, FileWriter truncates an existing file before the content is
            // written.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.append(content);
        } catch (final IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Write a file, creating missing parent folders first; returns false if the list is null
     * or the file can not be prepared
     *
     * <p>
     * List<String></>, the process will automatically wrap
     * </p>
     *
     * @param append Whether to continue writing down
     */
    public static boolean writeFile(@NonNull final File file, final List<String> contents,
                                    final boolean append) {

        // An empty list gets past this check, so with append false it leaves the file empty and
        // still returns true.
        if (contents == null || !checkFileAndMakeDirs(file)) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file, append));
            // newLine goes between items only, so ["a","b"] writes "a", a line break, then "b",
            // with no break at the end.
            for (int i = 0; i < contents.size(); i++) {
                if (i > 0) {
                    writer.newLine();
                }
                writer.append(contents.get(i));
            }
        } catch (final IOException e) {
            // Unlike the byte[] overload, write errors here throw a RuntimeException instead of
            // returning false.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Write a file
     */
    public static boolean writeFile(@NonNull final File file,
                                    final InputStream inputStream) throws IOException {
        // Replaces any existing content; the stream is closed in the same way as in the appending
        // overload.
        return writeFile(file, inputStream, false);
    }

    /**
     * inputStream is closed when done
     */
    public static boolean writeFile(@NonNull final File file, final InputStream inputStream,
                                    final boolean append) throws IOException {
        // When this returns false the stream is not closed, so the caller still owns it; on every
        // other path it is closed.
        if (inputStream == null || !checkFileAndMakeDirs(file)) {
            return false;
        }

        BufferedOutputStream outStream = null;
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(file, append));
            // Copies in 8 KB chunks, so a large source is never held in memory at once.
            final byte[] buffer = new byte[1024 * 8];
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed even when a read or write throws, and IOException goes on to
            // the caller.
            IOUtils.close(inputStream, outStream);
        }

        return true;
    }

    public static boolean writeFile(@NonNull final File file, final byte[] content) {
        return writeFile(file, content, false);
    }

    /**
     * Write a file
     */
    public static boolean writeFile(@NonNull final File file, final byte[] content,
                                    final boolean append) {
        // A zero-length array passes this check, and with append false it empties the file and
        // returns true.
        if (content == null || !checkFileAndMakeDirs(file)) {
            return false;
        }

        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            outputStream.write(content);
        } catch (final IOException e) {
            // Write errors are logged and reported as false, unlike the String and List overloads,
            // which throw.
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Delete a file
     */
    public static boolean deleteFile(@NonNull final File file) {
        // A missing file returns false. File.delete also fails on a folder that is not empty, so
        // deleteDir is needed for folders.
        if (checkFile(file) && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Delete Folder
     */
    public static boolean deleteDir(@NonNull final File dir) {
        // Only an existing directory gets through; a regular file at the path returns false.
        if (!checkFile(dir) || !dir.exists() || !dir.isDirectory()) {
            return false;
        }
        // The contents must go first, because File.delete fails on a folder that still holds
        // entries.
        if (!executeDeleteDir(dir)) {
            return false;
        }
        // Runs only when every child was removed, so the folder is empty by this point.
        return dir.delete();
    }

    /**
     * Delete folder
     */
    private static boolean executeDeleteDir(@NonNull final File dir) {
        boolean result;
        // listFiles gives null when the folder can't be listed, and that is treated like an empty
        // folder.
        final File[] fileList = dir.listFiles();
        if (fileList == null || fileList.length == 0) {
            return true;
        }
        // Stops at the first entry that can't be removed, so a failure leaves the entries already
        // deleted gone and the rest in place.
        for (final File file : fileList) {
            if (file.isFile()) {
                result = file.delete();
                if (!result) {
                    return false;
                }
            } else if (file.isDirectory()) {
                // Subfolders go back through deleteDir, which empties them here and then deletes
                // them.
                result = deleteDir(file);
                if (!result) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Renames the file within its folder; fails if a file with the new name already exists
     */
    public static boolean rename(@Nullable final File srcFile, final String newName) {
        // Returns false for a missing source and for a null or empty new name.
        if (srcFile == null || !srcFile.exists() || StringUtils.isEmpty(newName)) {
            return false;
        }

        // Renaming to the current name counts as success, and the disk is not touched.
        if (newName.equals(srcFile.getName())) {
            return true;
        }
        // The new file sits in the same parent folder, so this can't move a file to another
        // folder.
        final File newFile = new File(srcFile.getParent() + File.separator + newName);

        return !newFile.exists()
                && srcFile.renameTo(newFile);
    }

    /**
     * Copy a file
     */
    public static boolean copy(final File srcFile,
                               final File destFile) throws IOException {
        // The destination must not exist yet; copyOrMoveFile returns false instead of overwriting
        // it.
        return copyOrMoveFile(srcFile, destFile, false);
    }

    /**
     * Moving a file
     */
    public static boolean move(final File srcFile,
                               final File destFile) throws IOException {
        // Moving is a copy followed by deleting the source, not a rename, so it also works across
        // storage volumes.
        return copyOrMoveFile(srcFile, destFile, true);
    }

    /**
     * Copy or move file
     */
    public static boolean copyOrMoveFile(final File srcFile, final File destFile,
                                         final boolean isMove) throws FileNotFoundException,
            IOException {

        // Only a regular file can be a source here; folders need copyOrMoveDir.
        if (srcFile == null || !srcFile.exists() || !srcFile.isFile()) {
            Log.i(TAG, "copyOrMoveFile srcFile == null || !srcFile.exists() || !srcFile.isFile()");
            return false;
        }

        // An existing destination is never overwritten.
        if (destFile == null || destFile.exists()) {
            Log.i(TAG, "copyOrMoveFile destFile == null || destFile.exists()");
            return false;
        }

        // writeFile(File, InputStream) closes this stream, except when it returns false early from
        // its own checks.
        final boolean res = writeFile(destFile, new FileInputStream(srcFile));

        // For a move the source is deleted only after a good copy; if that delete fails, the
        // result is false and both copies stay.
        return res && (!isMove || deleteFile(srcFile));
    }

    /**
     * Copy or Move folder
     */
    public static boolean copyOrMoveDir(final File srcDir, final File destDir,
                                        final boolean isMove) throws IOException {
        if (srcDir == null || !srcDir.exists() || !srcDir.isDirectory()) {
            return false;
        }

        // These log lines call checkFile again, which repeats the permission check and any prompt.
        Log.i(TAG, "checkFile(destDir):" + checkFile(destDir));
        Log.i(TAG, "destDir.exists() && destDir.isFile():" + (destDir.exists() && destDir.isFile()));

        // A destination that does not exist yet is allowed; copyOrMoveFile creates its parents as
        // files are written.
        if (!checkFile(destDir) || destDir.exists() && destDir.isFile()) {
            return false;
        }

        // In the presence of target directory under the source directory is determined at the parent directory duplication
        String destDirPath = destDir.getAbsolutePath();
        // The separator in the prefix keeps siblings apart: with source /data/a, the destination
        // /data/a/b is rejected but /data/ab is allowed.
        if (destDirPath.equals(srcDir.getAbsolutePath())
                || destDirPath.startsWith(srcDir.getAbsolutePath() + File.separator)) {
            return false;
        }

        // On failure part of the tree may already be copied or moved; nothing is undone.
        if (!executeCopyOrMoveDir(srcDir, destDir, isMove)) {
            return false;
        }

        // For a move, copyOrMoveFile has already deleted each file, so deleteDir mostly removes
        // the empty folders left behind.
        return !isMove || deleteDir(srcDir);
    }

    /**
     * Copies or moves every entry of the source folder into the destination folder
     */
    private static boolean executeCopyOrMoveDir(final File srcDir, final File destDir,
                                                final boolean isMove) throws IOException {
        boolean result;
        // Entries are handled one by one in listFiles order, and the walk stops at the first
        // failure.
        final File[] srcFiles = srcDir.listFiles();
        for (final File srcFile : srcFiles) {
            // Each entry keeps its name under the destination folder, so the tree shape is kept.
            final File oneDestFile = new File(destDir, srcFile.getName());
            if (srcFile.isFile()) {
                result = copyOrMoveFile(srcFile, oneDestFile, isMove);
                if (!result) {
                    Log.i(TAG, "executeCopyOrMoveDir srcfile:" + srcFile.getAbsolutePath() + " oneDestFile:" + oneDestFile.getAbsolutePath());
                    return false;
                }
            } else if (srcFile.isDirectory()) {
                // Subfolders go back through the public copyOrMoveDir, so the nesting check and
                // any move deletion run at every level.
                result = copyOrMoveDir(srcFile, oneDestFile, isMove);
                if (!result) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copy or Move folder, exclude the file in the source directory
     */
    public static boolean copyOrMoveDir(final File srcDir, final File destDir, List<File> excludeFiles,
                                        final boolean isMove) throws IOException {
        if (srcDir == null || !srcDir.exists() || !srcDir.isDirectory()) {
            return false;
        }

        Log.i(TAG, "checkFile(destDir):" + checkFile(destDir));
        Log.i(TAG, "destDir.exists() && destDir.isFile():" + (destDir.exists() && destDir.isFile()));

        if (!checkFile(destDir) || destDir.exists() && destDir.isFile()) {
            return false;
        }

        // In the presence of target directory under the source directory is determined at the parent directory duplication
        String destDirPath = destDir.getAbsolutePath();
        if (destDirPath.equals(srcDir.getAbsolutePath())
                || destDirPath.startsWith(srcDir.getAbsolutePath() + File.separator)) {
            return false;
        }

        if (!executeCopyOrMoveDir(srcDir, destDir, excludeFiles, isMove)) {
            return false;
        }

        // The excluded files stay in the source folder, which is then kept.
        return !isMove || excludeFiles != null && excludeFiles.size() > 0 || deleteDir(srcDir);
    }

    /**
     * Copies or moves the top-level entries of the source folder that are not in excludeFiles;
     * subfolders are copied whole
     */
    private static boolean executeCopyOrMoveDir(final File srcDir, final File destDir, List<File> excludeFiles,
                                                final boolean isMove) throws IOException {
        boolean result;
        final File[] srcFiles = srcDir.listFiles();
        for (final File srcFile : srcFiles) {

            // A null or empty exclude list makes this act like the overload without excludes at
            // the top level.
            if (excludeFiles != null && excludeFiles.size() > 0) {
                boolean isExclude = false;
                for (File excludeFile : excludeFiles) {
                    // Entries match by absolute path, ignoring case, so /Data/a.txt in the list
                    // excludes /data/a.txt.
                    if (excludeFile.getAbsolutePath().equalsIgnoreCase(srcFile.getAbsolutePath())) {
                        isExclude = true;
                        break;
                    }
                }

                if (isExclude) {
                    continue;
                }
            }

            final File oneDestFile = new File(destDir, srcFile.getName());
            if (srcFile.isFile()) {
                result = copyOrMoveFile(srcFile, oneDestFile, isMove);
                if (!result) {
                    Log.i(TAG, "executeCopyOrMoveDir srcfile:" + srcFile.getAbsolutePath() + " oneDestFile:" + oneDestFile.getAbsolutePath());
                    return false;
                }
            } else if (srcFile.isDirectory()) {
                // This calls the overload without excludes, so the list only applies to entries
                // directly under srcDir.
                result = copyOrMoveDir(srcFile, oneDestFile, isMove);
                if (!result) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gets the file name
     */
    public static String getFileName(final File file) {
        // A null file gives null; all other cases are handled by the String overload.
        if (file == null) {
            return null;
        }

        return getFileName(file.getPath());
    }

    public static boolean isGif(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        // The test ignores case, so "IMG.GIF" counts as a GIF.
        filePath = filePath.toLowerCase();
        return filePath.endsWith(".gif");
    }

    public static boolean isUrlGif(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        URL url = null;
        try {
            // A malformed URL is logged, url stays null, and the method returns false.
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return false;
        } else {
            return isGif(url.getPath());
        }
    }

    public static String getFileName(final String filePath) {
        // Null, empty or blank input comes back unchanged, so null stays null.
        if (StringUtils.isTrimEmpty(filePath)) {
            return filePath;
        }

        final int lastSep = filePath.lastIndexOf(File.separator);
        // Splits on the platform separator only, for example "/sdcard/a/b.txt" gives "b.txt", and
        // a path with no separator is returned whole.
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    public static long getFileSizeByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        // A directory or a missing path gives 0, not the size of a folder's contents;
        // getFileSize(File) adds those up.
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Get the file name without suffix
     */
    public static String getFileNameWithoutExtension(final File file) {
        if (file == null) {
            return null;
        }

        // The String overload does the parsing; this only handles null.
        return getFileNameWithoutExtension(file.getPath());
    }

    /**
     * Get the file name without suffix
     */
    public static String getFileNameWithoutExtension(final String filePath) {
        if (StringUtils.isTrimEmpty(filePath)) {
            return filePath;
        }

        // A dot counts as the extension start only when it comes after the last separator:
        // "/dir/photo.jpg" gives "photo", but "/a.b/c" gives "c".
        final int extenPosi = filePath.lastIndexOf('.');
        final int filePosi = filePath.lastIndexOf(File.separator);
        if (filePosi == -1) {
            // With no separator the whole string is the name, so "a.tar.gz" gives "a.tar", as only
            // the last dot is cut.
            return extenPosi == -1 ? filePath : filePath.substring(0, extenPosi);
        }
        if (extenPosi == -1) {
            return filePath.substring(filePosi + 1);
        }
        return filePosi < extenPosi ? filePath.substring(filePosi + 1, extenPosi) : filePath.substring(filePosi + 1);
    }

    /**
     * Get the file name suffix
     */
    public static String getFileExtension(final File file) {
        if (file == null) {
            return null;
        }

        return getFileExtension(file.getPath());
    }

    /**
     * Get the file name suffix
     */
    public static String getFileExtension(final String filePath) {
        if (StringUtils.isTrimEmpty(filePath)) {
            return filePath;
        }

        // Only the last dot counts, so "archive.tar.gz" gives "gz".
        final int extenPosi = filePath.lastIndexOf('.');
        final int filePosi = filePath.lastIndexOf(File.separator);
        if (extenPosi == -1) {
            return "";
        }

        // A dot that sits in a folder name, as in "/a.b/c", gives "" instead of "b/c".
        return filePosi >= extenPosi ? "" : filePath.substring(extenPosi + 1);
    }

    /**
     * Gets the size of the file, or the total size of a folder's contents
     *
     * @return The file size, if the file does not exist, return 0
     */
    public static long getFileSize(final File file) {
        long size = 0L;
        if (file == null || !file.exists()) {
            return 0L;
        }
        // For a regular file this is its length; for a folder the sizes of all nested files are
        // added.
        if (file.isFile()) {
            size = file.length();
            return size;
        }

        // Recurses through subfolders; folders add nothing of their own, only the files inside
        // them.
        for (final File fileSub : file.listFiles()) {
            size += getFileSize(fileSub);
        }

        return size;
    }

    public static float getFileSize(final File file, int unit) {
        return FileSize.formatByte(getFileSize(file), unit);
    }

    public static String getFormattedFileSize(File file) {
        // Android's Formatter turns the byte count into a short string in the units and format of
        // the current locale.
        return Formatter.formatFileSize(ContextUtils.get(), getFileSize(file));
    }

    /**
     * content://com.xxx.provider/xx/xxx.jpg  file:///mnt/sdcard/xx/xxx.jpg
     */
    public static Uri getShareFileUri(File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
            // this authority covers the file's folder.
            String authority = ContextUtils.getPackageName() + ".demo.fileprovider";
            fileUri = FileProvider.getUriForFile(ContextUtils.get(), authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 根据设备SDK版本获取分享资源文件的intent
     * content://com.xxx.provider/xx/xxx.jpg  file:///mnt/sdcard/xx/xxx.jpg
     *
     * @param mimeType 如："application/pdf"或null
     * @return intent
     */
    public static Intent getShareFileIntent(File file, Intent intent, String mimeType) {
        // A null intent gives null, and a null file gives the intent back unchanged.
        if (null == intent) {
            return null;
        }
        if (null == file) {
            return intent;
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ContextUtils.getPackageName() + ".demo.fileprovider";
            fileUri = FileProvider.getUriForFile(ContextUtils.get(), authority, file);
            // The receiving app can read a content URI only with this grant, so the flag is added
            // on the FileProvider path only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // An empty MIME type sets only the data, so the receiving app has to work out the type
        // itself.
        if (TextUtils.isEmpty(mimeType)) {
            intent.setData(fileUri);
        } else {
            intent.setDataAndType(fileUri, mimeType);
        }
        return intent;
    }

    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Megabytes are checked first, rounded up to 2 places: 1572864 bytes gives 1.5, which is
        // above 1, so "1.5M".
        float returnValue = filesize.divide(megabyte, 2,
                BigDecimal.ROUND_UP).floatValue();
        // The test is strictly above 1, so exactly 1048576 bytes falls through to "1024.0K".
        if (returnValue > 1)
            return (returnValue + "M");
        BigDecimal kilobyte = new BigDecimal(1024);
        // Rounding up means tiny sizes never show as zero: 100 bytes is 0.097..., which rounds to
        // "0.1K".
        returnValue = filesize.divide(kilobyte, 2,
                BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "K");
    }

    public static void openFile(String fileTitle, String filePath,
                                Context context, String toastContent) {

        try {
            Intent intent = new Intent();
            // NEW_TASK is needed when the context is not an activity, for example the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type comes from fileTitle, not filePath, so the title needs the right
            // extension.
            String type = getMIMEType(fileTitle);
            intent.setDataAndType(/* uri */Uri.fromFile(new File(filePath)),
                    type);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast(context, toastContent);
        }
    }

    /**
     * Get the type of file
     */
    public static String getMIMEType(String name) {
        // With no dot, lastIndexOf gives -1, and +1 gives 0, so the whole name lowercased is
        // looked up as the extension.
        String end = name
                .substring(name.lastIndexOf(".") + 1, name.length())
                .toLowerCase();

        // MimeTypeMap returns null for an extension it doesn't know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * Decodes a downsampled image and rotates it by its Exif orientation
     *
     * @param dstWidth  Specified width
     * @param dstHeight Designated high
     */
    public static Bitmap getCompressBitmap(String path, int dstWidth, int dstHeight) {
        Bitmap bitmap = createBitmap(path, dstWidth, dstHeight);

        // A null bitmap means the decode failed, so there is nothing to rotate.
        if (bitmap == null) {
            return null;
        }
        // Decoding does not apply the Exif orientation, so the pixels are turned here to stand
        // upright.
        int degree = readPictureDegree(path);
        return rotate(bitmap, degree);
    }

    /**
     * Zoom Bitmap
     *
     * @param dstWidth  Specified width
     * @param dstHeight Designated high
     */
    public static Bitmap createBitmap(String path, int dstWidth, int dstHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Android decoders round inSampleSize down to a power of two, and this calculation gives
        // only powers of two.
        options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight);
        options.inJustDecodeBounds = false;

        // The second pass decodes pixels at the reduced size; it returns null if the file can't be
        // decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int dstWidth, int dstHeight) {

        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits in both directions keeps a sample size of 1 and is never
        // scaled up.
        if (originalHeight > dstHeight || originalWidth > dstWidth) {

            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;

            // The test uses half the size, so the result can stay up to twice the target:
            // 4000x3000 to 1000x1000 gives halves 2000 and 1500; at 2 they are 1000 and 750,
            // neither above the target, so 2 and a 2000x1500 decode.
            while ((halfHeight / inSampleSize) > dstHeight
                    || (halfWidth / inSampleSize) > dstWidth) {

                inSampleSize *= 2;
            }
        }

        return inSampleSize;

    }

    /**
     * Get the Exif information and obtain the rotation angle picture
     *
     * @param path Picture path
     * @return Picture angle
     */
    public static int readPictureDegree(String path) {

        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL, which gives 0 degrees.
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are mapped; flipped and transposed orientations fall
            // to default and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
        }

        return degree;
    }

    /**
     * The picture rotation angle
     *
     * @param bitmap Bitmap object
     * @param degree Rotation angle
     * @return Rotated Bitmap object
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {

        if (degree != 0 && bitmap != null) {

            Matrix matrix = new Matrix();
            // Rotating about the centre keeps the image in place; createBitmap then sizes the
            // result to the rotated bounds, so 90 degrees swaps width and height.
            matrix.setRotate(degree, ((float) bitmap.getWidth() / 2),
                    ((float) bitmap.getHeight() / 2));

            try {

                Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);

                // The source is recycled only when a new bitmap was made, since createBitmap can
                // return the same object.
                if (bitmap != bitmapNew) {
                    bitmap.recycle();
                    bitmap = bitmapNew;
                }
            } catch (OutOfMemoryError ex) {
                /* do nothing */
            }
        }
        return bitmap;
    }

    /**
     * ByteArrayOutputStream to convert to File and close the stream
     */
    public static void convertToFile(final ByteArrayOutputStream baos, final File file) {
        try {
            // Converts the whole buffer to an array first, so the file gets everything written to
            // the stream so far.
            convertToFile(baos.toByteArray(), file);
        } finally {
            if (baos != null) {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so the buffer stays usable
                    // afterwards.
                    baos.close();
                } catch (final IOException e) {
                    // do nothing
                }
            }
        }
    }

    public static void convertToFile(final byte[] bytes, final File file) {
        FileOutputStream fos = null;
        try {

            // Unlike writeFile, this runs no checkFile or parent creation and always overwrites,
            // so the parent folder must already exist.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (final Exception e) {
            // do nothing
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    // do nothing
                }
            }
        }
    }
}
