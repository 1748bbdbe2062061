/*
 * Posts a queued schedule item: decodes the stored parameter and URL lists, uploads any
 * attachments through FileUpLoadApiManager, then sends the common fields plus fids and ukey to the
 * post URL with a refreshed access token. A zero error code clears the last_edit preference,
 * deletes the draft, and posts a posted event and a JOB_SUCCESS broadcast. Any other code, or a
 * failed upload, broadcasts JOB_FAIL_INVOKE, sets the draft to status 1 and posts a failed event.
 * Exceptions make the queue rerun the job up to its retry limit.
 */
package com.galnovex.cysatec.base.esn.jobs;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.draft.DraftInfo;
import com.galnovex.cysatec.base.esn.events.EventFactory;
import com.galnovex.cysatec.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.UrlManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PostScheduleJob extends Job {

    /**
     * Only picks the event types made by EventFactory; it is not passed to Params.
     */
    private String groupName;
    private final String uuid;
    private final String url;
    private final long rowId;
    private final int mode;
    private String mParams;
    public static final String GROUP_SCHEDUEL = "post_scheduel";

    public PostScheduleJob(int mode,
                           String groupName,
                           final String uuid,
                           long rowid,
                           String url, String mParams) {
        // No groupBy here, so the queue does not serialize these jobs by group.
        super(new Params(Priority.MID).persist().requireNetwork());
        this.groupName = groupName;
        this.mode = mode;
        this.uuid = uuid;
        this.rowId = rowid;
        this.url = url;
        this.mParams = mParams;
    }

    @Override
    public void onAdded() {
        EventBus.getDefault().post(new EventFactory().getPostingEvent(groupName, mode, rowId));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.JOB_PROGRESSING");
        intent.putExtra("mode", mode);
        intent.putExtra("id", rowId);
        ESNBaseApplication.getInstance().
                getBaseContext().sendBroadcast(intent);
    }

    @Override
    public void onRun() throws Throwable {
        List<ExtraNameValuePair> commomData = null;
        List<List<ExtraNameValuePair>> fileValue = null;
        String url = this.url;
        String fileuploadUrl = "";
        // mParams must decode to a non-empty list: two entries are [file pair lists, common pairs]
        // with url as [upload URL, post URL], and one entry is the common pairs with url as [post
        // URL].
        List<String> params = GsonUtils.toObject(mParams, new TypeToken<List<String>>() {
        }.getType());
        List<String> url_temp = GsonUtils.toObject(url, new TypeToken<List<String>>() {
        }.getType());
        if (params.size() == 2) {
            fileValue = GsonUtils.toObject(params.get(0), new TypeToken<List<List<ExtraNameValuePair>>>() {
            }.getType());
            commomData = GsonUtils.toObject(params.get(1), new TypeToken<List<ExtraNameValuePair>>() {
            }.getType());
            fileuploadUrl = url_temp.get(0);
            url = url_temp.get(1);
        } else {
            commomData = GsonUtils.toObject(params.get(0), new TypeToken<List<ExtraNameValuePair>>() {
            }.getType());
            url = url_temp.get(0);
        }
        List<String> tem = new ArrayList<String>();
        if (fileValue != null) {
            for (List<ExtraNameValuePair> pars : fileValue) {
                // Each file entry holds the file name at index 0 and the local path at index 1.
                String fileName = pars.get(0).getValue();
                String filePath = pars.get(1).getValue();
                Jmodel<FileInfo> jModel = FileUpLoadApiManager.syncUpLoadFile(fileName, filePath);
                // A non-zero upload code stops the job with a failure report; it throws nothing,
                // so the queue does not retry it.
                if (jModel.getError_code().equals("0")) {
                    FileInfo file = jModel.getData();
                    int fid = file.getFid();
                    tem.add(fid + "");
                } else {
                    //更新UI
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.JOB_FAIL_INVOKE");
                    intent.putExtra("error", jModel.getError_description());
                    intent.putExtra("id", rowId);
                    intent.putExtra("mode", mode);
                    ESNBaseApplication.getInstance().
                            getBaseContext().sendBroadcast(intent);
                    DraftInfo.updateDraft(rowId, 1);
                    EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
                    return;
                }
            }
        }

        if (commomData != null) {
            StringBuilder sb = new StringBuilder();
            if (tem.size() != 0) {
                // Joins uploaded ids with commas, e.g. 12 and 34 give "12,34".
                for (int i = 0; i < tem.size(); i++) {
                    if (i != tem.size() - 1) {
                        sb.append(tem.get(i)).append(",");
                    } else {
                        sb.append(tem.get(i));
                    }
                }
            }
            // fids is sent even when empty, e.g. for an item with no attachments.
            commomData.add(new ExtraNameValuePair("fids", sb.toString()));
            commomData.add(new ExtraNameValuePair("ukey", uuid));
            // url is reused to hold the response body, which the posted event then carries.
            url = UrlManager.doMultiPost(updateAccToken(url), commomData);
            Jmodel<Object> jModel = GsonUtils.getJmodel(url, Object.class);
            if ("0".equals(jModel.getError_code())) {
                // Success clears the saved last_edit text before removing the draft.
                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "last_edit", "");
                DraftInfo.removeDraft(rowId);
                EventBus.getDefault().post(new EventFactory().getPostedEvent(groupName, mode, url, rowId, uuid));
                //更新UI
                Intent intent = new Intent();
                intent.setAction("android.intent.action.JOB_SUCCESS");
                intent.putExtra("mode", mode);
                intent.putExtra("id", rowId);
                ESNBaseApplication.getInstance().
                        getBaseContext().sendBroadcast(intent);
            } else {
                //更新UI
                Intent intent = new Intent();
                intent.setAction("android.intent.action.JOB_FAIL_INVOKE");
                intent.putExtra("error", jModel.getError_description());
                intent.putExtra("id", rowId);
                intent.putExtra("mode", mode);
                ESNBaseApplication.getInstance().
                        getBaseContext().sendBroadcast(intent);
                DraftInfo.updateDraft(rowId, 1);
                EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
            }
        }
    }

    @Override
    protected void onCancel() {
        // Runs when the queue gives up on the job; a draft still present is set to status 1 and
        // reported as failed.
        if (DraftInfo.getDraftById(rowId) != null) {
            DraftInfo.updateDraft(rowId, 1);
            EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
        }

    }

    /**
     * Swaps the access_token parameter for the current token, e.g. "a?access_token=OLD&b=2"
     * becomes "a?access_token=NEW&b=2", and needs a "&" after the token.
     */
    private String updateAccToken(String url) {
        int start = url.indexOf("access_token");
        int end = url.indexOf("&", start);
        String outDate = url.substring(start, end);
        String token = "access_token=" + UserInfoManager.getInstance().getAccessToken();
        return url.replace(outDate, token);
    }

    @Override
    protected int getRetryLimit() {
        // Because shouldReRunOnThrowable always returns true, any exception reruns the job up to 3
        // times.
        return 3;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }


}
