/*
 * Handles a web page's bridge request to pick images from the gallery or the camera, upload them,
 * and report the stored files back through the bridge callback. excuteFunction reads the count,
 * source types and an optional watermark from the JSON params. It turns watermark text into lines
 * sized to the screen, then either opens one source directly or shows a chooser dialog. Each
 * launch registers this object with the bridge manager under its request code, and activityResult
 * adds the returned paths to filePaths and calls uploadFile. uploadFile works on a pool thread,
 * may compress each image, retries each upload through tryUpload, and answers with the uploaded
 * pictures and a failure count.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.GsonBuilder;
import com.galderel.http.upload.FileUploadManager;
import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.model.MarkModel;
import com.selrivo.youpu.contacts.adapter.ChooseImageDialogAdapter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ProgressDialogUtil;
import com.galnovex.cysatec.base.esn.util.photomask.WaterMask;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.h5.OutImageBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ChooseImageToServerBridge extends JsBridgeModel {

    /**
     * Request code for the camera screen, used both to start it and to register this bridge for
     * its result.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 0x8002;
    private static final String TAG = "ChooseImageToServerBrid";
    /**
     * Stays null unless the watermark JSON carries non-empty text; only the camera intent carries
     * it.
     */
    private WaterMask.WaterMaskParam maskParam;
    /**
     * Set by excuteFunction and cleared by release, so the launch and upload methods expect
     * excuteFunction to have run first.
     */
    private IWebBrowser context;
    private ChooseImageDialogAdapter dialogAdapter;
    /**
     * Paths added by activityResult and read later by the upload worker thread.
     */
    private List<String> filePaths = new ArrayList<>();
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Album results set this from the gallery's is_original answer; camera results always set it
     * to true.
     */
    private boolean compress;

    public ChooseImageToServerBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject params) {
        // Missing context or params returns without answering the page.
        if (context == null || params == null) {
            return;
        }
        this.context = context;
        // A missing, zero or negative count becomes 9.
        int count = params.optInt("count", 9);
        if (count <= 0) {
            count = 9;
        }
        String sourceTypeJson = params.optString("sourceType");
        // Defaults to both sources, which leads to the chooser dialog unless sourceType overrides
        // it.
        List<String> sourceTypes = Arrays.asList("album", "camera");

        String watermarkJson = params.optString("watermark");
        MarkModel mark = null;
        if (!TextUtils.isEmpty(watermarkJson)) {
            mark = JSON.parseObject(watermarkJson, MarkModel.class);
        }
        if (mark != null && !TextUtils.isEmpty(mark.getText())) {
            maskParam = new WaterMask.WaterMaskParam();
            // Positions 1 to 7 are kept and any other value becomes 0.
            maskParam.location = (mark.getPosition() > 0 && mark.getPosition() < 8 ? mark.getPosition() : 0);
            // An unset colour defaults to opaque white. Color.parseColor throws
            // IllegalArgumentException on an unrecognised colour string, which also falls back to
            // opaque white.
            try {
                maskParam.txtColor = !TextUtils.isEmpty(mark.getColor()) ? Color.parseColor(mark.getColor()) : 0xffffffff;
            } catch (IllegalArgumentException e) {
                maskParam.txtColor = 0xffffffff;
            }
            // Font code 1 gives 24, code 2 gives 16, anything else gives 20; the value is later
            // treated as sp through sp2px.
            if (mark.getFont() == 1) {
                maskParam.txtSize = 24;
            } else if (mark.getFont() == 2) {
                maskParam.txtSize = 16;
            } else {
                maskParam.txtSize = 20;
            }
            // Alpha is kept only within 0 to 1, otherwise 0.5 is used.
            maskParam.textAlpha = (mark.getAlpha() >= 0 && mark.getAlpha() <= 1 ? (float) mark.getAlpha() : 0.5f);

            // Usable width is the screen width less a 20dp margin on each side, e.g. a 1080px
            // screen at density 3 gives 1080 - 60 * 2 = 960.
            int totalPixel = DensityUtils.getScreenWidth(ESNBaseApplication.getContext()) - DensityUtils.dipTopx(ESNBaseApplication.getContext(), 20) * 2;
            int pixelsPerLine;
            // Despite its name, pixelsPerLine holds characters per line: width divided by the text
            // size in pixels. E.g. 960 / 60 = 16 at positions 0 and 1, and (int) (960 * 0.8 / 60)
            // = 12 elsewhere.
            if (maskParam.location == 0 || maskParam.location == 1) {
                pixelsPerLine = totalPixel / DensityUtils.sp2px(ESNBaseApplication.getContext(), maskParam.txtSize);
            } else {// 其他位置宽度限制为80%
                pixelsPerLine = (int) (totalPixel * 0.8d / DensityUtils.sp2px(ESNBaseApplication.getContext(), maskParam.txtSize));
            }

            maskParam.txt = new ArrayList<>();
            // Splitting on runs of newlines collapses blank lines; an empty first piece from a
            // leading newline is skipped below.
            String[] sources = mark.getText().split("\\n+");
            if (sources != null && sources.length > 0) {
                for (String source : sources) {
                    if (TextUtils.isEmpty(source)) {
                        continue;
                    }
                    // E.g. a 40-character line at 16 per line gives ceil(2.5) = 3 chunks: 0-16,
                    // 16-32 and 32-40, the last running to the end of the string.
                    int lines = (int) Math.ceil((float) source.length() / pixelsPerLine);
                    if (lines == 0 || lines == 1) {
                        maskParam.txt.add(source);
                    } else {
                        for (int i = 0; i < lines; i++) {
                            String s;
                            if (i == lines - 1) {
                                s = source.substring(i * pixelsPerLine, source.length());
                            } else {
                                s = source.substring(i * pixelsPerLine, (i + 1) * pixelsPerLine);
                            }
                            maskParam.txt.add(s);
                        }
                    }
                }
            }
        }
        // sourceType must be a JSON array of strings; a parse failure or an empty array keeps the
        // two defaults.
        if (!TextUtils.isEmpty(sourceTypeJson)) {
            List<String> types = null;
            try {
                types = JSON.parseArray(sourceTypeJson, String.class);
            } catch (Exception e) {
            }
            if (null != types && types.size() > 0) {
                sourceTypes = types;
            }
        }
        selectImage(context, sourceTypes, count);
    }

    /**
     * 选择上传图片的方式
     *
     * @param context 上下文对象
     */
    private void selectImage(IWebBrowser context, List<String> sourceTypes, final int count) {
        // Exactly one source opens it directly; a single unknown value answers the page with error
        // code 400.
        if (null != sourceTypes && sourceTypes.size() == 1) {
            if ("album".equals(sourceTypes.get(0))) {
                selectFromAlbum(count);
            } else if ("camera".equals(sourceTypes.get(0))) {
                takePhoto();
            } else {
                Jmodel jmodel = new Jmodel();
                jmodel.setError_code("400");
                jmodel.setError_description("\u53c2\u6570\u4e0d\u5408\u6cd5");
                callback.callback(GsonUtils.toJson(jmodel));
            }
        } else {
            // Without an activity no dialog is shown and the page gets no answer.
            if (null == context.getActivity()) {
                return;
            }
            // Each button dismisses the dialog before acting; cancel only dismisses, so the page
            // gets no answer.
            dialogAdapter = new ChooseImageDialogAdapter(context.getActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_take_photo) {
                        if (null != dialogAdapter) {
                            dialogAdapter.dismissDialog();
                        }
                        takePhoto();
                    } else if (id == R.id.tv_select_picture) {
                        if (null != dialogAdapter) {
                            dialogAdapter.dismissDialog();
                        }
                        selectFromAlbum(count);
                    } else if (id == R.id.tv_avatar_cancel) {
                        if (null != dialogAdapter) {
                            dialogAdapter.dismissDialog();
                        }
                    }
                }
            });
            dialogAdapter.showDialog();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // If any of the three is missing, it returns silently without answering the page.
        if (context.getActivity() == null || context.getFragement() == null || context.getJsBridgeManager() == null) {
            return;
        }
        try {
            Intent intent = new Intent(context.getActivity(), CameraRecordActivity.class);
            intent.putExtra("watermask", maskParam);
            intent.putExtra("op_type", 1);
            // Started from the fragment, and this bridge is registered under the same code so the
            // bridge manager can hand the result to activityResult.
            context.getFragement().startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            context.getJsBridgeManager().registerActivityResult(TAKE_PHOTO_REQUEST_CODE, this);
        } catch (Throwable e) {
            EsnLogger.e(TAG, "takePhoto error", e);
        }
    }

    /**
     * 从相册选择
     */
    private void selectFromAlbum(int count) {
        if (context.getActivity() == null || context.getFragement() == null || context.getJsBridgeManager() == null) {
            return;
        }
        // Opens the gallery in multiple-pick mode, limited to count images.
        Intent intent = new Intent(context.getActivity(), CustomGalleryActivity.class);
        intent.setAction("action_multiple_pick");
        intent.putExtra("maxselectnum", count);
        intent.putExtra("show_original", true);
        intent.putExtra("is_original", false);
        // 37120 为从相册选择的请求码
        context.getFragement().startActivityForResult(intent, 37120);
        // 37120 is both the launch code and the key activityResult checks for album results.
        context.getJsBridgeManager().registerActivityResult(37120, this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Album results are handled whatever the resultCode; only a null intent is skipped.
        if (requestCode == 37120) {
            if (data != null) {
                String[] brrString = data.getStringArrayExtra("all_path");
                // With no is_original extra the default true means the originals are uploaded
                // without compression.
                compress = !data.getBooleanExtra("is_original", true);
                for (String str : brrString) {
                    filePaths.add(str);
                }
                if (filePaths != null && filePaths.size() > 0) {
                    try {
                        uploadFile();
                    } catch (Exception e) {
                    }
                }
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            // Only a successful camera result is processed, and only media_type 2 is uploaded;
            // other types are ignored.
            if (Activity.RESULT_OK == resultCode) {
                int type = data.getIntExtra("media_type", -1);
                String path = data.getStringExtra("media_path");
                compress = true;
                if (type == 2) {
                    filePaths.add(path);
                    if (filePaths != null && filePaths.size() > 0) {
                        try {
                            uploadFile();
                        } catch (Exception e) {
                        }
                    }
                    //刷新相册
                    MediaScannerConnection.scanFile(context.getActivity(), new String[]{path}, null, null);
                }
            }
        }
    }

    @Override
    public void release() {
        // Clears the context and hides the loading dialog; a worker already running still calls
        // the callback when it finishes.
        context = null;
        if (null != progressDialogUtil) {
            progressDialogUtil.stopLoading();
        }
    }

    /**
     * 上传图片
     */
    public void uploadFile() {
        // Filled only by the worker thread, then turned into the response after every path is
        // tried.
        final List<FileInfo> files = new ArrayList<>();
        if (filePaths.size() > 0) {
            // The loading dialog is shown only when an activity exists; the worker later dismisses
            // it on the main thread.
            if (null != context.getActivity()) {
                progressDialogUtil = new ProgressDialogUtil(context.getActivity());
                progressDialogUtil.showLoading(ESNBaseApplication.getContext().getString(R.string.uploading));
            }
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Counts paths whose upload ended in a server error or in no response after
                    // all attempts.
                    int ERROR = 0;
                    for (String filePath : filePaths) {
                        // Each file gets its own random tag without dashes, passed to the upload
                        // manager.
                        String tag = UUID.randomUUID().toString().replaceAll("-", "");
                        String url = UrlConsts.getBridgeUploadFileUrl();
                        // Request parameters are rebuilt per file from the upload URL, with
                        // listType set to 1 and then passed through EncryptUtil.sortTreeMapWithKT.
                        Map<String, String> map = EncryptUtil.getParams(url);
                        map.put("listType", String.valueOf(1));
                        Map<String, String> pParams = EncryptUtil.sortTreeMapWithKT(map);

                        String newPath = filePath;
                        if (compress) {
                            newPath = BitmapUtils.compressImageIntelligently(filePath, null);
                        }
                        // If compression gives no existing file, the original path is uploaded
                        // instead.
                        if (!FileUtil.checkFileExist(newPath)) {
                            newPath = filePath;// 压缩失败的情况下使用原来的路径
                        }
                        EsnLogger.i(TAG, String.format("uploadFile, compress=%s, path=%s, newPath=%s", compress, filePath, newPath));

                        // Attempts start at 0, so tryUpload can try each file at most three times.
                        Jmodel model = tryUpload(0, pParams, tag, newPath, url);
                        if (model != null) {
                            if ("0".equals(model.getError_code())) {
                                // 删除压缩的临时文件
                                if (compress && !TextUtils.equals(newPath, filePath)) {
                                    EsnLogger.i(TAG, String.format("uploadFile, delete temp file, compress=%s, path=%s, newPath=%s", compress, filePath, newPath));
                                    FileUtil.deleteFile(newPath);
                                }
                                FileInfo fileInfo = (FileInfo) model.getData();
                                files.add(fileInfo);
                            } else {
                                ERROR++;
                            }
                        } else {
                            ERROR++;
                        }
                    }
                    // The answer sets only data, a map with pictures and failedCount; e.g. three
                    // paths with one failure give two pictures and failedCount 1.
                    Jmodel jmodel = new Jmodel();
                    List<OutImageBean> beans = new ArrayList<>();
                    for (FileInfo file : files) {
                        OutImageBean bean = new OutImageBean();
                        bean.setOriginalUrl(file.getPath());
                        bean.setOriginalSize(file.getFilesize());
                        bean.setThumbUrl(file.getThumb());
                        bean.setFileName(file.getFname());
                        beans.add(bean);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("pictures", beans);
                    map.put("failedCount", ERROR);
                    jmodel.setData(map);
                    // The dialog is a UI object, so it is stopped through the main handler while
                    // the callback below runs on the worker thread.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != progressDialogUtil) {
                                progressDialogUtil.stopLoading();
                            }
                        }
                    });
                    if (null != callback) {
                        // disableHtmlEscaping keeps characters such as = and & in the returned
                        // URLs as written, not as Gson's escaped forms.
                        callback.callback(new GsonBuilder().disableHtmlEscaping().create().toJson(jmodel));
                    }
                }
            });
        }
    }

    /**
     * Retries a synchronous upload until it returns a non-empty body: num starts at 0 and values
     * 0, 1 and 2 each try once, so a path gets at most three attempts before null is returned. A
     * non-empty response is parsed into a FileInfo; it has error code "0" only when it gives the
     * stored file's path, and "1" when it is the server's error or no FileInfo at all.
     */
    private Jmodel tryUpload(int num, Map<String, String> pParams, String tag, String path, String url) {
        // Stopping after attempt 2 ends the recursion and tells the caller to count the file as
        // failed.
        if (num > 2) {
            return null;
        }
        String result = null;
        try {
            // An exception leaves result null, which counts as an empty response and leads to
            // another attempt.
            result = (String) FileUploadManager.getInstance(ESNBaseApplication.getContext()).uploadFileSync(null, pParams, tag, path,
                    FileUtils.getMIMEType(path), url, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            Jmodel jmodel = new Jmodel();
            FileInfo fileInfo = (FileInfo) GsonUtils.toObject(result, FileInfo.class);
            jmodel.setError_code(fileInfo != null && !TextUtils.isEmpty(fileInfo.getPath()) ? "0" : "1");
            jmodel.setData(fileInfo);
            return jmodel;
        } else {
            // Each retry reuses the same parameters, tag and path.
            return tryUpload(num + 1, pParams, tag, path, url);
        }
    }
}
