/*
 * Lets a web page pick local files, uploads them to the server and returns the server's file
 * records to the page. excuteFunction opens the local file picker from the browser fragment and
 * registers this object for the result. activityResult collects the chosen paths and calls
 * uploadFile, which uploads them one by one on a pool thread. When the loop ends, it sends a
 * single JSON reply listing the files whose upload returned a record that could be parsed.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.galderel.http.upload.FileUploadManager;
import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.h5.OutFileBean;
import com.galnovex.sns.im.activity.LocalFileActivity;
import com.galnovex.sns.im.entity.FileItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ChooseLocalFileToServereBridge extends JsBridgeModel {

    public final static int CHOOSE_LOCALFILE_REQUEST_CODE = 0X8004;
    /**
     * Paths collected from picker results; uploadFile reads this list on a pool thread.
     */
    private List<String> filePaths = new ArrayList<>();

    public ChooseLocalFileToServereBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // A missing activity, fragment or bridge manager returns with no reply to the page.
        if (context.getActivity() == null ||
            context.getFragement() == null ||
            context.getJsBridgeManager() == null)
            return;

        Intent intent = new Intent(context.getActivity(), LocalFileActivity.class);
        context.getFragement().startActivityForResult(intent, CHOOSE_LOCALFILE_REQUEST_CODE);
        context.getJsBridgeManager().registerActivityResult(CHOOSE_LOCALFILE_REQUEST_CODE, this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_LOCALFILE_REQUEST_CODE && data != null) {
            // The picker returns a serializable list of FileItem; an empty or absent list sends no
            // reply to the page.
            List<FileItem> fileItems = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
            if (fileItems != null && fileItems.size() > 0) {
                for(FileItem item : fileItems) {
                    filePaths.add(item.getFilePath());
                }
                if (filePaths != null && filePaths.size() > 0)
                    uploadFile();
            }
        }
    }

    @Override
    public void release() {

    }

    public void uploadFile() {
        final List<FileInfo> uploadFiles = new ArrayList<>();
        // The uploading toast is shown on the calling thread before the background work starts.
        if(filePaths.size() > 0) {
            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.uploading);
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (String filePath : filePaths) {
                        long fileSize = FileUtils.getFileSize(new File(filePath));
                        // The limit is 100 MiB (104857600 bytes). An empty or oversized file is
                        // skipped and the remaining files are still uploaded.
                        if (fileSize == 0 || fileSize > 1024*1024*100) {
                            // skip an empty or oversized file
                            continue;
                        }
                        // A new random identifier with its dashes removed is passed to each
                        // upload.
                        String useruuid = UUID.randomUUID().toString().replaceAll("-", "");
                        String url = UrlConsts.getBridgeUploadFileUrl();
                        // Request parameters come from EncryptUtil for this URL; listType 2 is
                        // added, and the map is sorted by sortTreeMapWithKT before the upload.
                        Map<String, String> params = EncryptUtil.getParams(url);

                        params.put("listType", String.valueOf(2));

                        Map<String, String> treeMap = EncryptUtil.sortTreeMapWithKT(params);
                        String fup = filePath;
                        String json = null;
                        // The upload runs synchronously on this pool thread; any exception leaves
                        // json null, and that file is left out of the reply without an error.
                        try {
                            json = (String) FileUploadManager.getInstance(ESNBaseApplication.getContext()).uploadFileSync(null, treeMap, useruuid, fup, FileUtils.getMIMEType(fup), url, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(json)) {
                            // Only responses that parse into a FileInfo are kept.
                            FileInfo fileInfo = (FileInfo) GsonUtils.toObject(json, FileInfo.class);
                            if (fileInfo != null) {
                                uploadFiles.add(fileInfo);
                            }
                        }
                    }

                    // Each kept FileInfo becomes an OutFileBean holding its id, decoded name,
                    // server path, size and thumb.
                    Jmodel jmodel = new Jmodel();
                    List<OutFileBean> files = new ArrayList<>();
                    for (FileInfo fileInfo : uploadFiles) {
                        OutFileBean fileBean = new OutFileBean();
                        fileBean.setFileId(fileInfo.getFid());
                        String fname = null;
                        try {
                            // Names arrive URL-encoded; e.g. my%20file.txt becomes my file.txt. If
                            // the charset is not supported, the catch keeps the raw name.
                            fname = URLDecoder.decode(fileInfo.getFname(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            fname =  fileInfo.getFname();
                        }
                        fileBean.setFileName(fname);
                        fileBean.setFilePath(fileInfo.getPath());
                        fileBean.setFileSize(fileInfo.getFilesize());
                        fileBean.setThumb(fileInfo.getThumb());
                        files.add(fileBean);
                    }

                    HashMap<String, Object> data = new HashMap<>();
                    data.put("files", files);
                    jmodel.setData(data);
                    // The reply is sent even when no file was uploaded, with an empty files list.
                    // HTML escaping is off, so characters such as < or & stay literal in names.
                    if (callback != null)
                        callback.callback(new GsonBuilder().disableHtmlEscaping().create().toJson(jmodel));
                }
            });
        }
    }

}
