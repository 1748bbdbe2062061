/*
 * Uploads one or more files as multipart posts in a background job and reports the outcome on the
 * default EventBus. The constructor stores a JSON string of parameter lists, and onRun decodes it
 * and posts each inner list to the file-upload URL in order. From each successful response it
 * keeps the FileInfo and sets its size from the local path given under the "file_upload" name. The
 * first response whose error code is not "0" is posted as it is and ends the run. Otherwise one
 * Jmodel holding every collected FileInfo and the task id is posted at the end. The job is
 * persisted, needs the network, and is not rerun after a throw.
 */
package com.galnovex.cysatec.base.esn.jobs;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.task.UrlManager;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UploadFileJob extends Job {

    private String pairJson;
    /**
     * Copied onto the final Jmodel so subscribers can match the result to a request; it is 0 when
     * the one-argument constructor is used.
     */
    private int taskId;
    private static final String TAG = "UploadFileJob";

    public UploadFileJob(String pairJson) {
        this(pairJson, 0);
    }

    public UploadFileJob(String pairJson, int taskId) {
        super(new Params(Priority.MID).persist().requireNetwork());
        this.pairJson = pairJson;
        this.taskId = taskId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Type listType = new TypeToken<List<List<ExtraNameValuePair>>>() {
        }.getType();
        // The anonymous TypeToken subclass keeps the nested generic type so Gson can rebuild a
        // List of Lists of ExtraNameValuePair rather than raw maps.
        List<List<ExtraNameValuePair>> pairLists = (List<List<ExtraNameValuePair>>) GsonUtils.toObject(pairJson, listType);

        Jmodel jmodel = new Jmodel();
        List<FileInfo> infoList = new ArrayList<FileInfo>();

        String url = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FILESYS,
                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, null);

        for (List<ExtraNameValuePair> pairList : pairLists) {
            // Stays 0 when no pair is named "file_upload"; if several are, the last one's file
            // size wins.
            long fileSize = 0;
            for (ExtraNameValuePair pair : pairList) {
                if ("file_upload".equals(pair.getName())) {
                    fileSize = FileUtil.getFileLongSize(pair.getValue());
                }
            }
            String fileInfoJson = UrlManager.doMultiPost(url, pairList);

            EsnLogger.i(TAG,
                    String.format("onRun, doMultiPost result=%s, url=%s", fileInfoJson, url));

            Jmodel m = GsonUtils.getJmodel(fileInfoJson, FileInfo.class);

            if (m.getError_code().equals("0")) {
                FileInfo fileInfo = (FileInfo) m.getData();
                fileInfo.setFilesize(fileSize);
                infoList.add(fileInfo);
                // The same list reference is set each time, so it always holds every FileInfo
                // collected so far.
                jmodel.setData(infoList);
            } else {
                // FileInfo objects from earlier successful uploads in this run are not reported on
                // this path.
                EventBus.getDefault().post(m);
                return; // finish when 服务器返回异常;
            }
        }
        jmodel.setId(taskId);
        EventBus.getDefault().post(jmodel);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a throw from onRun ends the job with no further attempt.
        return false;
    }
}
