/*
 * Opens the local file picker for a web page and returns the chosen files' names, paths and sizes
 * as JSON, without uploading them. excuteFunction limits the count and starts the picker from the
 * browser fragment, registering this object for the result. activityResult turns the returned
 * FileItem list into beans under the key localfiles and replies once.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.OutLocalFileBean;
import com.galnovex.sns.im.activity.LocalFileActivity;
import com.galnovex.sns.im.entity.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChooseLocalFilesBridge extends JsBridgeModel {

    public final static int CHOOSE_LOCALFILE_REQUEST_CODE = 0X8003;

    public ChooseLocalFilesBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        int maxNumber = StringUtil.parseInt(param.optString("maxNumber"), 5);
        // Counts 1 to 4 are kept, and anything else becomes 5; e.g. 3 stays 3, while 8 or 0 become
        // 5.
        if (maxNumber >= 5 || maxNumber <= 0) {
            maxNumber = 5;
        }
        if (context.getActivity() == null ||
            context.getFragement() == null ||
            context.getJsBridgeManager() == null)
            return;

        Intent intent = new Intent(context.getActivity(), LocalFileActivity.class);
        // The count goes to the picker in the localMaxFileSize extra.
        intent.putExtra("localMaxFileSize", maxNumber);
        context.getFragement().startActivityForResult(intent, CHOOSE_LOCALFILE_REQUEST_CODE);
        context.getJsBridgeManager().registerActivityResult(CHOOSE_LOCALFILE_REQUEST_CODE, this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_LOCALFILE_REQUEST_CODE && data != null) {
            List<FileItem> fileItems = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
            List<OutLocalFileBean> fileBeans = new ArrayList<>();
            // An empty or missing list sends no reply to the page.
            if (fileItems != null && fileItems.size() > 0) {
                for (FileItem item : fileItems) {
                    OutLocalFileBean fileBean = new OutLocalFileBean();
                    fileBean.setFileName(item.getFileName());
                    fileBean.setFilePath(item.getFilePath());
                    fileBean.setFileSize(item.getSize());
                    fileBeans.add(fileBean);
                }
                Jmodel jmodel = new Jmodel();
                HashMap<String, Object> data1 = new HashMap<>();
                data1.put("localfiles", fileBeans);
                jmodel.setData(data1);
                if (callback != null)
                    callback.callback(GsonUtils.toJson(jmodel));
            }
        }
    }

    @Override
    public void release() {

    }

}
