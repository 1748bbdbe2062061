/*
 * Handles download requests raised by a WebView by naming the file, tagging its type and handing
 * it to DownloadManager. The name comes from the Content-Disposition header when one can be
 * parsed, otherwise from the last path segment of the URL without its query. The file extension
 * picks an ext flag stored on the DownLoadData record. One random id ties the download, its
 * notification and both listeners together. The listeners update a progress notification and, on
 * success, remove it and try to open the file.
 */
package com.selrivo.youpu.attachment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.selrivo.youpu.attachment.jsbridge.outbridge.IEsnDownloadListener;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.DownloadUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.NotificationUtil;
import com.galnovex.cysatec.base.esn.util.StringUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.UUID;

public class ESNDownloadListner implements DownloadListener, IEsnDownloadListener {
    /**
     * Field initializers run in order, so this context is set before the NotificationUtil below is
     * built from it.
     */
    private Context mContext = ESNBaseApplication.getContext();
    private final NotificationUtil mNotificationUtil = new NotificationUtil(mContext);

    @Override
    public void onDownloadStart(String url, String s, String contentDisposition, String mimetype, long contentLength) {

        // The URL is only the starting value; one of the two branches below always replaces or
        // trims it.
        String fileName = url;
        //通过头部解析文件名
        String[] filenameArray = new String[0];
        // If decoding throws, the header is kept exactly as received.
        try {
            contentDisposition = URLDecoder.decode(contentDisposition);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(contentDisposition)) {
            // Removing spaces lets a header such as `filename = "a.pdf"` still match "filename=".
            contentDisposition = contentDisposition.replace(" ", "");
            // 由于 英文的filename正确，汉字是utf-8
            if (contentDisposition.contains("filename=")) {
                // For `attachment;filename="report.pdf"` this yields ["attachment;",
                // "\"report.pdf\""], so element 1 holds the name.
                filenameArray = contentDisposition.split("filename=");
            } else if (contentDisposition.contains("filename*=UTF-8'")) {
                // A header using filename*= does not contain "filename=", so it reaches this
                // branch; for `attachment;filename*=UTF-8''report.pdf` the split leaves
                // "report.pdf" as element 1.
                filenameArray = contentDisposition.split("UTF-8'[^']*'");
            }
        }

        String fileShowName;
        // From element 1, anything after the first ';' is cut, quotes are removed and only the
        // last path segment is kept, so `"report.pdf";size=10` becomes report.pdf.
        if (!StringUtils.isNullOrEmpty(contentDisposition) && filenameArray.length > 1) {
            //可以从contentDisposition 中解析到文件名
            fileName = lastPathSegment(filenameArray[1].split(";")[0].replace("\"", ""));
            fileShowName = url;
        } else {
            if (url.contains("/")) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            }
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("?"));
            }
            fileShowName = url;
        }

        String downloadPath = DownloadUtil.getDownLoadUserPath(UserInfoManager.getInstance().getExclusiveUserId());
        // The name is passed through FileUtil against the user's download folder, and the returned
        // value is used for the rest of the method.
        fileName = FileUtil.setFileReleaseNames(downloadPath, fileName);
        String realPath = DownloadUtil.getDownloadPath().getAbsolutePath() + File.separator + fileName;
        File file = new File(realPath);
        // With no dot, lastIndexOf gives -1 and the whole name becomes the suffix, so "README"
        // matches no branch below.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        DownLoadData downLoadData = new DownLoadData(fileName, contentLength, 0L, fileShowName, 0L, 0, 1, 0, "");
        // Branches are tried in order and the first match sets the flag; the comparisons are
        // case-sensitive, so "PDF" matches none of them.
        if ("doc".equals(suffix) || "docx".equals(suffix) || "wps".equals(suffix) || "dps".equals(suffix) || "wpt".equals(suffix)) {
            downLoadData.setExtflag(0);
        } else if ("pot".equals(suffix) || "potx".equals(suffix) || "ppt".equals(suffix) || "pptx".equals(suffix) || "dpt".equals(suffix) || "pps".equals(suffix) || "ppsx".equals(suffix)) {
            downLoadData.setExtflag(1);
        } else if ("xls".equals(suffix) || "xlsx".equals(suffix)) {
            downLoadData.setExtflag(2);
        } else if ("txt".equals(suffix)) {
            downLoadData.setExtflag(3);
        } else if ("pdf".equals(suffix)) {
            downLoadData.setExtflag(4);
        } else if ("rar".equals(suffix) || "zip".equals(suffix)) {
            downLoadData.setExtflag(5);
        } else if ("avi".equals(suffix) || "rmvb".equals(suffix) || "rm".equals(suffix) || "asf".equals(suffix)
                || "divx".equals(suffix) || "mpg".equals(suffix) || "mpeg".equals(suffix) || "mpe".equals(suffix)
                || "wmv".equals(suffix) || "mp4".equals(suffix) || "mkv".equals(suffix) || "vob".equals(suffix)
                || "flv".equals(suffix)) {
            downLoadData.setExtflag(6);
        } else if ("jpg".equals(suffix) || "jpeg".equals(suffix) || "bmp".equals(suffix) || "psd".equals(suffix)
                || "divx".equals(suffix) || "gif".equals(suffix) || "png".equals(suffix) || "tiff".equals(suffix)) {
            downLoadData.setExtflag(7);
        } else if ("mp3".equals(suffix) || "wav".equals(suffix) || "wma".equals(suffix)
                || downLoadData.getExtflag() == 8) {
            downLoadData.setExtflag(8);
        }
        // A UUID without dashes gives a 32-character id for the download record.
        String randomId = UUID.randomUUID().toString().replaceAll("-", "");
        downLoadData.setRandomId(randomId);
        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);

        // The int notification id is derived from the download id, so the listeners below update
        // and remove the same notification.
        final int intId = randomId.hashCode();
        OnDownloadingListener listener = new OnDownloadingListener() {
            @Override
            public void onDownloadSucc(FileDownloadTask fileDownloadTask, File file) {
                // The progress notification is removed before trying to open the finished file.
                mNotificationUtil.removeNotification(intId);
                if (file == null) {
                    ToastUtil.showShortToast(mContext, R.string.file_not_exists);
                } else {
                    // Opening can fail when no installed app handles the intent; that case shows a
                    // toast instead of propagating.
                    try {
                        Intent tempintent = FileUtil.openFile(file.getAbsolutePath());
                        mContext.startActivity(tempintent);
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mContext, ESNBaseApplication.getContext().getString(com.selrivo.youpu.R.string.no_application_to_open_this_file));
                    }
                }
            }

            @Override
            public void onDownloadFailed(FileDownloadTask fileDownloadTask, int i, String s) {
                mNotificationUtil.removeNotification(intId);
                ToastUtil.showShortToast(mContext, s);
            }
        };

        OnDownloadProgressListener progressListener = new OnDownloadProgressListener() {
            @Override
            public void onProgressUpdate(DownLoadData downLoadData, FileDownloadTask fileDownloadTask, long l, long l1) {
                // The total is divided by 100 in long arithmetic first: 500 of 1000 bytes gives
                // 500 / 10 = 50 percent.
                int progress = (int) ((float) l / (l1 / 100));
                mNotificationUtil.updateProgress(intId, progress);
            }
        };

		// The notification exists before the download starts, so the first progress update has one
		// to update.
		mNotificationUtil.showNotification(intId,fileName);
        DownloadManager.getInstance(mContext).downloadFile(3, file, randomId, fileShowName, null, listener, progressListener, downLoadData);
        ToastUtil.showShortToast(mContext, ESNBaseApplication.getContext().getString(com.selrivo.youpu.R.string.downloading_please_wait));
    }

    /**
     * File.getName drops everything up to the last '/', and the backslash step does the same for
     * '\', so "..\\dir\\a.pdf" becomes "a.pdf" and no folder parts reach the real path.
     */
    private static String lastPathSegment(String name) {
        String result = new File(name).getName();
        int index = result.lastIndexOf('\\');
        if (index >= 0) {
            result = result.substring(index + 1);
        }
        return result;
    }
}
