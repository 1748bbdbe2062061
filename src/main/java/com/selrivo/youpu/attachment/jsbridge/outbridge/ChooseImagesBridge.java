/*
 * Lets a web page pick images from the gallery or the camera and returns their local paths, sizes
 * and optional thumbnails to the page as JSON. excuteFunction reads the page's parameters and
 * builds optional watermark settings. It then either shows a chooser dialog or goes straight to
 * one source. takePhoto and selectFromAlbum start an activity from the browser's fragment and
 * register this object with the bridge manager under the same request code. activityResult appends
 * the returned paths to filePaths and runs setBack on a pool thread, which builds one bean per
 * path and passes the list to callBack for the page. The context field set in excuteFunction is
 * used by every later step, and once release clears it, setBack and callBack do nothing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.model.MarkModel;
import com.selrivo.youpu.contacts.adapter.ChooseImageDialogAdapter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.IProgressDialog;
import com.galnovex.cysatec.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.interfaces.ImgCompressCallback;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.PhotoBitmapUtils;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.photomask.WaterMask;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.OutLocalFileBean;
import com.galnovex.sns.im.activity.CameraRecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChooseImagesBridge extends JsBridgeModel {

    /**
     * Request code for the camera activity; the album uses the literal 37120 instead, and
     * activityResult tells the two results apart by these codes.
     */
    public final static int TAKE_PHOTO_REQUEST_CODE = 0x8001;
    private ChooseImageDialogAdapter dialogAdapter;
    private IWebBrowser context;
    /**
     * Paths collected from activity results; setBack turns each entry into one bean for the page.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * Set from the page's returnThumbnail flag; when true, setBack also makes a 250x250 thumbnail
     * for each non-GIF image and shows a progress dialog while it works.
     */
    private boolean returnThumbnail = false;

    /**
     * Watermark settings, built only when the page sends watermark text, and passed as they are to
     * the camera activity.
     */
    private WaterMask.WaterMaskParam maskParam;
    public ChooseImagesBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // Drops the call without any reply to the page when there is no browser, no parameters or
        // no Android context.
        if (context == null || param == null || context.getContext() == null) {
            return;
        }
        this.context = context;
        MarkModel model = null;
        // A missing count defaults to 9, and zero or a negative value also becomes 9; e.g. count
        // -2 gives 9. Only album picks use this limit.
        int count = param.optInt("count", 9);
        if(count<=0){
            count = 9;
        }
        this.returnThumbnail = param.optBoolean("returnThumbnail");
        String sourceType = param.optString("sourceType");
        // Default sources; with two entries, selectImage shows the chooser dialog.
        List<String> sourceTypeList = Arrays.asList("album", "camera");
        String json = param.optString("watermark");
        if (!TextUtils.isEmpty(json)) {
            model = JSON.parseObject(json, MarkModel.class);
        }
        if (model != null && !TextUtils.isEmpty(model.getText())) {
            maskParam = new WaterMask.WaterMaskParam();
            List<String> texts = new ArrayList<>();
            // Positions 1 to 7 are kept; any other value, e.g. 0 or 8, becomes 0.
            maskParam.location = model.getPosition() >0 && model.getPosition() <8 ? model.getPosition() : 0;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
            // bad color falls back to -1.
            try {
                maskParam.txtColor = !TextUtils.isEmpty(model.getColor()) ? Color.parseColor(model.getColor()) : -1;
            } catch (IllegalArgumentException e) {
                maskParam.txtColor = -1;
            }
            // Font code 1 gives size 24, 2 gives 16 and any other value 20; these sizes are later
            // converted to pixels with sp2px.
            if (model.getFont() == 1) {
                maskParam.txtSize = 24;
            } else if (model.getFont() == 2) {
                maskParam.txtSize = 16;
            } else {
                maskParam.txtSize = 20;
            }
            // Alpha outside 0..1, e.g. 1.5 or -1, falls back to 0.5.
            maskParam.textAlpha = model.getAlpha() >= 0 && model.getAlpha() <= 1 ? (float) model.getAlpha() : 0.5f;
            int screenWidth = DensityUtils.getScreenWidth(context.getContext());
            // Usable width is the screen width less 20dp on each side.
            screenWidth = screenWidth - DensityUtils.dipTopx(context.getContext(), 20) * 2;
            int mDefaultWrapNumber;
            // Characters per line: for location 0 or 1 the full usable width divided by the text
            // size in pixels, otherwise 80% of that width; e.g. 1000 px of width and 50 px text
            // give 20, or 16 for the other locations.
            if(maskParam.location == 0 || maskParam.location == 1){
                mDefaultWrapNumber = (int) (screenWidth / DensityUtils.sp2px(context.getContext(), maskParam.txtSize));
            }else{
                mDefaultWrapNumber = (int) (screenWidth *0.8 / DensityUtils.sp2px(context.getContext(), maskParam.txtSize));
            }
            // Splits on runs of newlines, so blank lines between text lines are dropped; empty
            // pieces are also skipped below.
            String[] split = model.getText().split("\\n+");
            if (split != null && split.length > 0) {
                for (String s : split) {
                    if(!TextUtils.isEmpty(s)){
                        // break long lines into chunks of mDefaultWrapNumber characters
                        int wrapCount = (int) Math.ceil((float) s.length() / mDefaultWrapNumber);
                        // With 20 characters per line, a 45-character line gives wrapCount 3 and
                        // the pieces 0-20, 20-40 and 40-45; the last piece takes whatever remains.
                        if (wrapCount != 0 && wrapCount != 1) {
                            for (int i = 0; i < wrapCount; i++) {
                                if (i == wrapCount - 1) {
                                    texts.add(s.substring(i * mDefaultWrapNumber, s.length()));
                                } else {
                                    texts.add(s.substring(i * mDefaultWrapNumber, (i + 1) * mDefaultWrapNumber));
                                }
                            }
                        }else{
                            texts.add(s);
                        }
                    }
                }
            }
            maskParam.txt = texts;
        }

        // sourceType must be a JSON array of strings; a string that fails to parse, or parses to
        // an empty array, keeps the default of both sources.
        if (!TextUtils.isEmpty(sourceType)) {
            List<String> parseArray = null;
            try {
                parseArray = JSON.parseArray(sourceType, String.class);
            } catch (Exception e) {
            }
            if (parseArray != null && parseArray.size() > 0) {
                sourceTypeList = parseArray;
            }
        }
        selectImage(context, sourceTypeList, count);
    }

    /**
     * Exactly one source skips the dialog, and any other number of entries shows the chooser. A
     * single unknown source replies with error code 400.
     */
    private void selectImage(IWebBrowser context, List<String> sourceTypeList, final int count) {
        if (sourceTypeList == null || sourceTypeList.size() != 1) {
            // Each button closes the dialog before it starts the chosen source; cancel only closes
            // it, so the page gets no reply.
            dialogAdapter = new ChooseImageDialogAdapter(context.getActivity(), new AntiFastClickListener() {
                @Override
                protected void onValidClick(View view) {
                    int id = view.getId();
                    if (id == R.id.tv_take_photo) {
                        if (dialogAdapter != null)
                            dialogAdapter.dismissDialog();
                        takePhoto();
                    } else if (id == R.id.tv_select_picture) {
                        if (dialogAdapter != null)
                            dialogAdapter.dismissDialog();
                        selectFromAlbum(count);
                    } else if (id == R.id.tv_avatar_cancel) {
                        if (dialogAdapter != null)
                            dialogAdapter.dismissDialog();
                    }
                }
            });
            dialogAdapter.showDialog();
        } else {
            if ("album".equals(sourceTypeList.get(0))) {
                selectFromAlbum(count);
            } else if ("camera".equals(sourceTypeList.get(0))) {
                takePhoto();
            } else {
                Jmodel jmodel = new Jmodel();
                jmodel.setError_code("400");
                jmodel.setError_description("参数不合法");
                callback.callback(GsonUtils.toJson(jmodel));
            }
        }
    }

    /**
     * Returns with no reply if the browser has no activity, fragment or bridge manager.
     */
    private void takePhoto() {
        if (context.getActivity() == null ||
            context.getFragement() == null ||
            context.getJsBridgeManager() == null)
            return;

        Intent intent = new Intent(context.getActivity(), CameraRecordActivity.class);
        // Passes the watermark settings, which may be null, and op_type 1 to the camera activity.
        intent.putExtra("watermask",maskParam);
        intent.putExtra("op_type", 1);
        context.getFragement().startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        context.getJsBridgeManager().registerActivityResult(TAKE_PHOTO_REQUEST_CODE, this);
    }

    private void selectFromAlbum(int maxNumber) {
        if (context.getActivity() == null ||
            context.getFragement() == null ||
            context.getJsBridgeManager() == null)
            return;

        Intent intent = new Intent(context.getActivity(), CustomGalleryActivity.class);
        intent.setAction("action_multiple_pick");
        // The page's count becomes the gallery's selection limit.
        intent.putExtra("maxselectnum", maxNumber);
        context.getFragement().startActivityForResult(intent, 37120);
        context.getJsBridgeManager().registerActivityResult(37120, this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // An album result is processed whenever data is present, whatever the result code; every
        // returned path is appended, and setBack runs on a pool thread so that file reads and
        // thumbnail work happen off the calling thread.
        if(requestCode == 37120){
            if (data != null) {
                String[] temp = data.getStringArrayExtra("all_path");
                for (String path : temp) {
                    filePaths.add(path);
                }
                if (filePaths != null && filePaths.size() > 0)
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            setBack();
                        }
                    });
            }
        }else if(requestCode == ChooseImagesBridge.TAKE_PHOTO_REQUEST_CODE){
            if (data == null) {
                return;
            }
            // A camera result is used only when it is OK and has data.
            if (Activity.RESULT_OK == resultCode){
                int mediaType = data.getIntExtra("media_type",-1);      //媒体类型
                String mediaPath = data.getStringExtra("media_path");   //本地资源路径
                // Only media_type 2 is reported: the path is added, setBack is scheduled, and the
                // media scanner is asked to index the new file. Other media types send nothing
                // back.
                if(mediaType == 2){
                    filePaths.add(mediaPath);
                    if (filePaths != null && filePaths.size() > 0)
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                setBack();
                            }
                        });

                    //更新相册数据
                    MediaScannerConnection.scanFile(context.getActivity(), new String[]{mediaPath}, null, null);
                }

            }
        }

    }

    @Override
    public void release() {
        context = null;
    }

    /**
     * Builds one bean per collected path, holding its name, path and size. Without thumbnails, the
     * list is sent at once. With thumbnails, each bean is added inside its compression callback,
     * and callBack runs when the callback for the last index fires.
     */
    public void setBack() {
        if (context == null)
            return;
        final List<OutLocalFileBean> fileBeans = new ArrayList<>();
        if (returnThumbnail && filePaths.size() > 0) {
            // The progress dialog must be shown on the UI thread because setBack runs on a pool
            // thread; the activity must implement IProgressDialog, or the cast throws
            // ClassCastException.
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IProgressDialog) context.getActivity()).showProgressDialog(ESNBaseApplication.getContext().getString(R.string.processing));
                }
            });
            for (int i = 0; i < filePaths.size(); i++) {
                String filePath = filePaths.get(i);
                final OutLocalFileBean fileBean = new OutLocalFileBean();
                fileBean.setFileName(FileUtils.getFileName(filePath));
                fileBean.setFilePath(filePath);
                fileBean.setFileSize(FileUtils.getFileSizeByPath(filePath));
                if (returnThumbnail && !FileUtils.isGif(filePath)) {
                    String thumbPath = null;
                    String fileName = FileUtils.getFileName(filePath);
                    // The thumbnail goes into the image storage directory as the base name plus
                    // _thumb.jpg; e.g. photo.png gives photo_thumb.jpg. A name without a dot makes
                    // lastIndexOf return -1 and substring throw.
                    thumbPath = StorageUtil.getImageStoragePath("") + File.separator + fileName.substring(0, fileName.lastIndexOf(".")) + "_thumb.jpg";
                    final int pos = i;
                    PhotoBitmapUtils.getThumbnail(filePath, thumbPath, 250, 250, new ImgCompressCallback() {

                        @Override
                        public void onSuccess(String result) {
                            if (fileBean != null)
                                fileBean.setThumbPath(result);
                            fileBeans.add(fileBean);
                            if (pos == filePaths.size() - 1)
                                callBack(fileBeans);
                        }

                        // A failed thumbnail still adds the bean, only without a thumbPath.
                        @Override
                        public void onError(String msg) {
                            fileBeans.add(fileBean);
                            if (pos == filePaths.size() - 1)
                                callBack(fileBeans);
                        }
                    });
                } else {
                    // GIFs skip thumbnail generation and are added as they are.
                    fileBeans.add(fileBean);
                    if (i == filePaths.size() - 1)
                        callBack(fileBeans);
                }
            }
        } else {
            for (int i = 0; i < filePaths.size(); i++) {
                String filePath = filePaths.get(i);
                OutLocalFileBean fileBean = new OutLocalFileBean();
                fileBean.setFileName(FileUtils.getFileName(filePath));
                fileBean.setFilePath(filePath);
                fileBean.setFileSize(FileUtils.getFileSizeByPath(filePath));
                fileBeans.add(fileBean);
            }
            callBack(fileBeans);
        }
    }

    /**
     * Hides the progress dialog when setBack showed one, then puts the list under the key pictures
     * in the Jmodel data and sends its JSON to the page.
     */
    public void callBack(List<OutLocalFileBean> outFileBeans) {
        if (context == null)
            return;
        if (returnThumbnail && filePaths.size() > 0) {
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IProgressDialog) context.getActivity()).dismissProgressDialog();
                }
            });
        }
        Jmodel jmodel = new Jmodel();
        HashMap<String, Object> data = new HashMap<>();
        data.put("pictures", outFileBeans);
        jmodel.setData(data);
        if (callback != null)
            callback.callback(GsonUtils.toJson(jmodel));
    }

}
