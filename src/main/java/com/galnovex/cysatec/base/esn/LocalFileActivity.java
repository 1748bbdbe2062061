/*
 * Lets the user pick files in one of three ways and queues them for upload. Each button calls
 * selectAttachment: case 1 starts a multi-pick gallery under 37120, while cases 2 and 3 go through
 * MoreOptionClickListener. onActivityResult turns every returned path into a list pairing
 * file_upload with listType and collects these in postParamsList. uploadFile then queues one
 * UploadFileJob with the JSON of that list, returns RESULT_OK without data, and finishes.
 */
package com.galnovex.cysatec.base.esn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.cysatec.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.cysatec.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.cysatec.base.esn.attachment.MyFileManagerActivity;
import com.galnovex.cysatec.base.esn.jobs.UploadFileJob;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.manager.JobManagerWrapper;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalFileActivity extends MFragmentActivity2 {

    /**
     * Holds one parameter list per picked path; it only has to serve one result, because
     * uploadFile finishes the screen.
     */
    private List<List<ExtraNameValuePair>> postParamsList = new ArrayList<List<ExtraNameValuePair>>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_file);
        findViewById(R.id.nav_bar).setOnClickListener(antiFastClickListener);
        findViewById(R.id.file).setOnClickListener(antiFastClickListener);
        findViewById(R.id.picture).setOnClickListener(antiFastClickListener);
        findViewById(R.id.video).setOnClickListener(antiFastClickListener);
    }

    AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                LocalFileActivity.this.onBackPressed();
                return;
            } else if (id == R.id.file) {
                selectAttachment(1, 9);
            } else if (id == R.id.picture) {
                selectAttachment(2, 9);
            } else if (id == R.id.video) {
                selectAttachment(3, 9);
            }
        }
    };

    private void selectAttachment(int addID, int maxSelectNum) {

        // Option mode 0 is given to the listener, which starts the picker screens for cases 2 and
        // 3 itself, under its own request codes.
        MoreOptionClickListener clickListener = new MoreOptionClickListener(this, 0);// 打开附件选择界面
        // maxSelectNum only reaches the case 1 picker. Cases 2 and 3 ignore it, and any other id
        // does nothing.
        switch (addID) {
            case 1:
                Intent intent = new Intent(this, CustomGalleryActivity.class);
                intent.setAction("action_multiple_pick");
                intent.putExtra("maxselectnum", maxSelectNum);
                startActivityForResult(intent, 37120);
                break;
            case 2:
                clickListener.onAddVideo();
                break;
            case 3:
                clickListener.onAddFile();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 37120 is case 1; the listener's video pick answers the same way, its file pick with one path
        if(requestCode == 37120 || requestCode == MoreOptionClickListener.OPTION_CHOOSE_VIDEO_REQUEST_CODE
                || requestCode == MoreOptionClickListener.OPTION_CHOOSE_ATTACHMENT_REQUEST_CODE){
            // A null result, as from a cancel, returns without uploading and leaves this screen
            // open.
            if (null == data) {
                return;
            }

            String[] all_path = requestCode == MoreOptionClickListener.OPTION_CHOOSE_ATTACHMENT_REQUEST_CODE
                    ? new String[] {data.getStringExtra(MyFileManagerActivity.EXTRA_FILE_PATH)} : data.getStringArrayExtra("all_path");
            for (String path : all_path) {
                List<ExtraNameValuePair> params=new ArrayList<ExtraNameValuePair>();
                params.add(new ExtraNameValuePair("file_upload", path));
                // listType is 1 for 37120, 3 for the video code and 2 for the attachment code, so
                // two gallery paths add two lists, both tagged 1.
                params.add(new ExtraNameValuePair("listType", requestCode == 37120 ? "1"
                        : requestCode == MoreOptionClickListener.OPTION_CHOOSE_VIDEO_REQUEST_CODE ? "3" : "2"));
                postParamsList.add(params);
            }
            if(postParamsList!=null && postParamsList.size()>0){
                uploadFile();
            }
        }
    }

    //上传文件
    private void uploadFile(){
        // The job is only queued and the screen finishes right away, so the caller sees OK before
        // any upload completes.
        JobManagerWrapper.getInstance().getJobManager().addJobInBackground(new UploadFileJob(GsonUtils.toJson(postParamsList)));
        setResult(RESULT_OK);
        finish();
    }

}
