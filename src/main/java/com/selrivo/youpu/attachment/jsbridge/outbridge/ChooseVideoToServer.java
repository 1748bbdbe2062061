/*
 * Lets an H5 page pick or record one video, uploads it to the file server and returns the server's
 * path, size and name together with the local file's dimensions and duration. Parameter checks,
 * the source dialog and the launches follow the same steps as ChooseVideo under separate request
 * codes. activityResult passes the chosen local path to uploadFile. uploadFile checks the size on
 * the calling thread, then uploads and reads metadata on a pool thread and answers the stored
 * callback from there. context must be set by excuteFunction before any launch.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.GsonBuilder;
import com.galderel.http.upload.FileUploadManager;
import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.contacts.adapter.ChooseVideoDialogAdapter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.h5.OutVideoBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * @Description: H5选择视频方法，不同于ChooseVideo，此方法会将视频上传到平台文件服务器
 */
public class ChooseVideoToServer extends JsBridgeModel {
    public ChooseVideoToServer(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    /**
     * These differ from ChooseVideo's codes, and activityResult compares only against these two
     * values.
     */
    public static final int CHOOSE_VIDEO_REQUEST_CODE = 32775;//选择视频
    public static final int TAKE_VIDEO_REQUEST_CODE = 32776;//拍摄视频
    //上下文
    private IWebBrowser context;
    private ChooseVideoDialogAdapter dialogAdapter;


    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject params) {
        this.context = browser;
        String sourceType = params.optString("sourceType");//来源类型集合，如["album","camera"]，默认两者都可选
        // Used when sourceType is absent, empty or yields an empty list: both sources, which makes
        // selectVideo show the dialog.
        List<String> sourceTypeList = Arrays.asList(new String[]{"album", "camera"});
        //解析json参数，获得界面选中list
        if (!TextUtils.isEmpty(sourceType)) {
            List<String> source = null;
            try {
                // A malformed sourceType is ignored here: source stays null and the default pair
                // below takes its place, with no error sent to the page.
                source = JSON.parseArray(sourceType, String.class);
            } catch (Exception e) {
            }
            if (source == null || source.size() <= 0) {
                source = sourceTypeList;
            }
            sourceTypeList = source;
        }
        // Missing maxDuration becomes 0 and is forwarded as is; a negative value such as -1 ends
        // the call with error code 400.
        int maxDuration = params.optInt("maxDuration", 0);//最长拍摄时间
        if(maxDuration < 0){
            Jmodel error = new Jmodel();
            error.setError_code("400");
            error.setError_description("参数不合法");
            this.callback.callback(GsonUtils.toJson(error));
            return ;
        }
        selectVideo(browser, sourceTypeList,maxDuration);
    }

    private void selectVideo(IWebBrowser browser, List<String> sources, int maxTime) {
        //跳转上传视频
        if (sources != null && sources.size() == 1) {
            if("album".equals(sources.get(0))) {
                selectFromAlbum();
            } else if("camera".equals(sources.get(0))) {
                TakeVideo(maxTime);
            } else {
                Jmodel error = new Jmodel();
                error.setError_code("400");
                error.setError_description("参数不合法");
                this.callback.callback(GsonUtils.toJson(error));
                return ;
            }
        } else {
            dialogAdapter = new ChooseVideoDialogAdapter(browser.getActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_take_photo) {
                        if (dialogAdapter != null) {
                            dialogAdapter.dismissDialog();
                        }
                        // maxTime is captured by the listener, so the checked limit also reaches
                        // the camera when recording is chosen from the dialog.
                        TakeVideo(maxTime);
                    } else if (id == R.id.tv_select_picture) {
                        if (dialogAdapter != null) {
                            dialogAdapter.dismissDialog();
                        }
                        selectFromAlbum();
                    } else if (id == R.id.tv_avatar_cancel) {
                        if (dialogAdapter != null) {
                            dialogAdapter.dismissDialog();
                        }
                    }
                }
            });
            dialogAdapter.showDialog();
        }
    }
    //选择视频
    private void selectFromAlbum(){
        // With no activity, fragment or bridge manager the method returns and the page gets no
        // answer.
        if (context.getActivity() == null || context.getFragement() == null || context.getJsBridgeManager() == null) {
            return;
        }
        Intent intent = new Intent(context.getActivity(), CustomGalleryActivity.class);
        intent.setAction("action_pick");
        intent.putExtra("req_media_type", 1);
        // Started from the fragment, then registered with the bridge manager under the same code
        // so the result is handed to activityResult.
        context.getFragement().startActivityForResult(intent, CHOOSE_VIDEO_REQUEST_CODE);
        context.getJsBridgeManager().registerActivityResult(CHOOSE_VIDEO_REQUEST_CODE,this);
    }
    //拍摄视频
    private void TakeVideo(int maxTime){
        if (context.getActivity() == null || context.getFragement() == null || context.getJsBridgeManager() == null) {
            return;
        }
        Intent intent = new Intent(context.getActivity(), CameraRecordActivity.class);
        // The camera screen gets the limit under MaxDuration; its answer is read from the
        // media_type and media_path extras.
        intent.putExtra("MaxDuration", maxTime);
        intent.putExtra("op_type", 2);
        context.getFragement().startActivityForResult(intent, TAKE_VIDEO_REQUEST_CODE);
        context.getJsBridgeManager().registerActivityResult(TAKE_VIDEO_REQUEST_CODE,this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // For a gallery pick resultCode is not checked; a null Intent or empty all_path array ends
        // silently and only the first path is uploaded.
        if(requestCode == CHOOSE_VIDEO_REQUEST_CODE) {
            if(data == null) {
                return ;
            }
            String[] paths = data.getStringArrayExtra("all_path");
            if (paths == null || paths.length <= 0) {
                return;
            }
            // The try covers only uploadFile's synchronous part, the size checks and toasts;
            // exceptions inside the pool task are not caught here.
            try {
                uploadFile(paths[0]);
            } catch (Exception e) {

            }
        } else if(requestCode == TAKE_VIDEO_REQUEST_CODE) {
            if(data == null) {
                return ;
            }
            // Only RESULT_OK with media_type 1 leads to an upload; other outcomes send nothing
            // back.
            if(Activity.RESULT_OK == resultCode) {
                int type = data.getIntExtra("media_type", -1);
                String filePath = data.getStringExtra("media_path");
                if(type == 1) {
                    try {
                        uploadFile(filePath);//上传文件到服务器
                    } catch (Exception e) {

                    }
                }
            }

        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        this.context = null;
    }

    /**
     * Takes a local file path; an empty path returns with no toast and no callback.
     */
    public void uploadFile(final String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        final File file = new File(photoPath);
        long fileSize = FileUtils.getFileSize(file);
        // A size of 0 is shown to the user as no_file and ends the call without answering the
        // page.
        if (fileSize == 0) {
            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.no_file);
            return;
        }
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes and the test is strictly greater, so
        // a file of exactly that size is still uploaded while a 150 MB file is refused with a
        // toast.
        if (fileSize > 100 * 1024 * 1024) {//文件大小超过100M，Toast提示
            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.file_size_exceed);
            return;
        }

        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.uploading);
        // Upload and metadata reading run on the shared pool, so the callback below is invoked
        // from a pool thread rather than the caller's thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @SneakyThrows
            @Override
            public void run() {
                // A random UUID with its hyphens removed, 32 hex characters, passed to the upload
                // as its tag.
                String tag = UUID.randomUUID().toString().replaceAll("-", "");
                String fileUrl = UrlConsts.getBridgeUploadFileUrl();
                Map<String, String> data = EncryptUtil.getParams(fileUrl);
                // listType "3" is added to the parameters from EncryptUtil, and sortTreeMapWithKT
                // then builds the map sent as multipart form fields.
                data.put("listType", String.valueOf(3));
                Map<String, String> formMultiparts = EncryptUtil.sortTreeMapWithKT(data);
                String uploadFileResult = null;
                try {
                    // Any exception from the upload is printed and leaves uploadFileResult null,
                    // which the branch below treats as failure.
                    uploadFileResult = (String) FileUploadManager.getInstance(ESNBaseApplication.getContext()).uploadFileSync(null, formMultiparts, tag, photoPath, FileUtils.getMIMEType(photoPath), fileUrl, null, null, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Jmodel output = new Jmodel();
                OutVideoBean videoBean = new OutVideoBean();
                // A non-empty response sets error_code "0" and is parsed into FileInfo; the bean
                // then takes the server's path, size and name, and a null or empty name becomes an
                // empty string.
                if (!TextUtils.isEmpty(uploadFileResult)) {
                    output.setError_code("0");
                    FileInfo fileInfo = (FileInfo) GsonUtils.toObject(uploadFileResult, FileInfo.class);
                    // Replaced by videoBean further down, so the page receives the bean rather
                    // than the FileInfo.
                    output.setData(fileInfo);
                    if (fileInfo != null && !TextUtils.isEmpty(file.getPath())) {
                        videoBean.setFilePath(fileInfo.getPath());
                        videoBean.setSize(fileInfo.getFilesize());
                        videoBean.setFileName(TextUtils.isEmpty(fileInfo.getFname()) ? "" : fileInfo.getFname());
                    }
                } else {
                    // On failure the bean carries no path or size, only the dimensions and
                    // duration filled in below.
                    output.setError_code("-1");
                    output.setError("-1");
                }
                // 获取视频缩略图的高度
                MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                // Metadata always comes from the local file, whether or not the upload succeeded.
                mRetriever.setDataSource(photoPath);
                String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // 获取视频缩略图的宽度
                String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // 获取视频的时长
                String time = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int vetHeight = Util.safeParseInt(height);
                int vetWidth = Util.safeParseInt(width);
                // The millisecond duration is divided by 1000 with truncation, e.g. 61999 ms
                // becomes 61 seconds.
                long videoDuration = Util.safeParseLong(time)/1000;
                videoBean.setHeight(vetHeight);
                videoBean.setWidth(vetWidth);
                videoBean.setDuration(videoDuration);
                output.setData(videoBean);
                if(callback != null) {
                    // Gson's HTML escaping is turned off so characters such as = and & in the
                    // server path stay literal instead of appearing as unicode escapes.
                    callback.callback(new GsonBuilder().disableHtmlEscaping().create().toJson(output));
                }
                mRetriever.release();
            }
        });
    }
}
