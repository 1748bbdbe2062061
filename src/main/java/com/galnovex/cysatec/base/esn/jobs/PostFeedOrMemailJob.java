/*
 * Sends a queued feed, mail, reply or task post to the server and reports the result to the UI and
 * to local drafts. onRun decodes the stored parameters and URLs, uploads each attached file with a
 * refreshed access token, joins the returned file ids into a fids field, then posts the main
 * request with a ukey field added. Upload or server errors broadcast JOB_FAIL_INVOKE, set the
 * draft to status 1 and post a failed event, while a -9999 code throws so the queue retries. On
 * success the draft is read, used to update the local feed, mail or reply tables, then removed
 * before success events go out.
 */
package com.galnovex.cysatec.base.esn.jobs;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.data.FeedData;
import com.galnovex.cysatec.base.esn.db.DbInfo;
import com.galnovex.cysatec.base.esn.db.FeedInfo;
import com.galnovex.cysatec.base.esn.db.MailDb;
import com.galnovex.cysatec.base.esn.draft.DraftInfo;
import com.galnovex.cysatec.base.esn.events.EventFactory;
import com.galnovex.cysatec.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.cysatec.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.cysatec.base.esn.events.PostingFeedOrMemailEvent;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.task.UrlManager;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Draft;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.Memail;
import com.galnovex.cysatec.base.esn.vo.TaskFile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedOrMemailJob extends Job {

    /**
     * Queue group names passed to groupBy; the job queue runs jobs that share a group one after
     * another.
     */
    public static final String GROUP_FEED = "post_feed";
    public static final String GROUP_MEMAIL = "post_memail";
    public static final String GROUP_REPLY = "post_reply";
    public static final String GROUP_TASK = "post_task";
    /**
     * Action of the local broadcast sent after a successful post in mode 3 when feed data was
     * supplied.
     */
    public static final String RECEIVE_ACTION_FEED_SUCCESS = "receive_action_feed_success";
    private String groupName;
    /**
     * Selects how onRun decodes mParams and url, which extra attachment handling applies (15 and
     * 16), and whether the reply broadcast is sent (3).
     */
    private int mode;
    private String uuid;
    private long rowId;
    private String url;
    /**
     * JSON text whose layout depends on mode, as decoded at the start of onRun.
     */
    private String mParams;
    /**
     * File id that onRun puts first in fids; when set, a server failure of the main post returns
     * without reporting.
     */
    private String shareFileId;
    /**
     * Only carried into PostedFeedOrMemailEvent on success.
     */
    private int fileId;
    private JobListener mListener;
    private FeedData mFeedData;
    /**
     * Request pairs without attachment_file and attachment_image entries, filled while onRun scans
     * the main request pairs.
     */
    private List<ExtraNameValuePair> valuePairs2 = new ArrayList<ExtraNameValuePair>();

    /**
     * Matches the mode that onRun checks before sending RECEIVE_ACTION_FEED_SUCCESS.
     */
    public static final int FEED_MODE_REPLY = 3;

    public PostFeedOrMemailJob(int mode,
                               String groupName,
                               final String uuid,
                               long rowid,
                               String url, String mParams, int fileId) {
        // persist() keeps the job in the queue's storage, requireNetwork() delays it until a
        // connection exists, and groupBy serializes it with jobs of the same group.
        super(new Params(Priority.MID).persist().requireNetwork().groupBy(groupName));
        this.groupName = groupName;
        this.mode = mode;
        this.uuid = uuid;
        this.rowId = rowid;
        this.url = url;
        this.fileId = fileId;
        this.mParams = mParams;
    }

    /**
     * Same as the other constructor but also keeps feed data, which is attached to the
     * RECEIVE_ACTION_FEED_SUCCESS broadcast in mode 3.
     */
    public PostFeedOrMemailJob(FeedData feedData, int mode,
                               String groupName,
                               final String uuid,
                               long rowid,
                               String url, String mParams, int fileId) {
        super(new Params(Priority.MID).persist().requireNetwork().groupBy(groupName));
        this.mFeedData = feedData;
        this.groupName = groupName;
        this.mode = mode;
        this.uuid = uuid;
        this.rowId = rowid;
        this.url = url;
        this.fileId = fileId;
        this.mParams = mParams;
    }

    public void setShareFileId(String shareFileId) {
        this.shareFileId = shareFileId;
    }

    /**
     * The listener is called from onRun on success or failure and from onCancel.
     */
    public void setJobListener(JobListener listener) {
        this.mListener = listener;
    }

    public interface JobListener {
        void onSuccess(PostedFeedOrMemailEvent event);

        void onFailed(FailedFeedOrMemailEvent event);
    }

    /**
     * 执行任务前，用来更新ui
     */
    @Override
    public void onAdded() {
        // Runs when the job is queued, before onRun, so the UI can show the row rowId as in
        // progress.
        EventBus.getDefault().post(new PostingFeedOrMemailEvent(mode, rowId));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.JOB_PROGRESSING");
        intent.putExtra("mode", mode);
        intent.putExtra("id", rowId);
        ESNBaseApplication.getInstance().
                getBaseContext().sendBroadcast(intent);
    }

    @Override
    public void onRun() throws Throwable {
        List<ExtraNameValuePair> valuePairs = null;
        String url = "";
        // These modes use the wrapped list format; any other mode treats mParams as a plain pair
        // list and url as a plain URL.
        if (mode == 1 || mode == 15 || mode == 16 || mode == 17 ||
                mode == 3 ||
                mode == 5 || mode == 6 || mode == 9 ||
                mode == 10 || mode == 8 || mode == 7 || mode == 12 || mode == 11 || mode == 18) {

            // With attachments, mParams is a two-element list [file pair lists, common pairs] and
            // url is [upload URL, post URL].
            List<String> paramsData = GsonUtils.toObject(mParams, new TypeToken<List<String>>() {
            }.getType());
            List<String> urlParams = GsonUtils.toObject(this.url, new TypeToken<List<String>>() {
            }.getType());
            List<List<ExtraNameValuePair>> fileValue = null;
            List<ExtraNameValuePair> commomData = null;
            String fileUploadUrl = "";
            if (paramsData != null && paramsData.size() == 2) {//看参数化的list大小是否为2，判断是否带有附件上传
                fileValue = GsonUtils.toObject(paramsData.get(0), new TypeToken<List<List<ExtraNameValuePair>>>() {
                }.getType());
                commomData = GsonUtils.toObject(paramsData.get(1), new TypeToken<List<ExtraNameValuePair>>() {
                }.getType());
                fileUploadUrl = urlParams.get(0);
                url = urlParams.get(1);
            } else {//没用附件上传
                // One-element wrapped list: its first entry holds the common pairs.
                if (paramsData != null) {
                    commomData = GsonUtils.toObject(paramsData.get(0), new TypeToken<List<ExtraNameValuePair>>() {
                    }.getType());
                } else {
                    // mParams did not decode as a list of strings, so it is decoded directly as
                    // the pair list.
                    commomData = GsonUtils.toObject(mParams, new TypeToken<List<ExtraNameValuePair>>() {
                    }.getType());
                }
                if (urlParams != null) {
                    url = urlParams.get(0);
                } else {
                    url = this.url;
                }
            }
            //下面开始上传附件
            List<String> tem = new ArrayList<String>();//将上传的文件id添加到list中
            List<FileInfo> files = null;
            JSONArray array = null;
            // Only modes 15 and 16 collect uploaded FileInfo objects and build an attachmentList
            // JSON array.
            if (mode == 15 || mode == 16) {
                files = new ArrayList<>();
                array = new JSONArray();
            }

            if (shareFileId != null) {//添加分享文件
                tem.add(shareFileId);
            }

            if (fileValue != null) {
                for (List<ExtraNameValuePair> pars : fileValue) {//循环上传一个或者多个文件
                    long fileSize = 0;
                    for (ExtraNameValuePair pair : pars) {//取上传文件的大小
                        long tempLong;
                        // The file_upload pair holds a local path; its size is kept to fill in the
                        // uploaded FileInfo.
                        if ("file_upload".equals(pair.getName())) {
                            tempLong = FileUtil.getFileLongSize(pair.getValue());
                            fileSize = tempLong;
                            break;
                        }
                    }
                    // The token in the upload URL is swapped for the current one before each
                    // upload.
                    String uploadResult = UrlManager.doMultiPost(updateAccToken(fileUploadUrl), pars);
                    Jmodel<FileInfo> jModel = GsonUtils.getJmodel(uploadResult, FileInfo.class);
                    if (!"0".equals(jModel.getError_code())) {
                        // -9999 throws so the queue reruns the whole job under the retry limit.
                        if ("-9999".equals(jModel.getError_code())) {
                            throw new NetworkErrorException();
                        }
                        // Any other upload error ends the job without a retry: the UI is told, the
                        // draft is set to status 1 and a failed event is posted.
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
                    } else {
                        FileInfo file = jModel.getData();
                        // A success code with a fid of zero or less is handled like an upload
                        // error.
                        if (file.getFid() <= 0) {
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
                        } else {
                            file.setFilesize(fileSize);
                            tem.add(file.getFid() + "");
                            if (mode == 15 || mode == 16) files.add(file);
                        }
                    }
                }
            }

            if (commomData != null) {
                StringBuilder sb = new StringBuilder();
                if (tem.size() != 0) {
                    // Joins ids with commas, e.g. share id 7 and uploads 12 and 34 give "7,12,34".
                    for (int i = 0; i < tem.size(); i++) {//拼接文件的fid
                        if (i != tem.size() - 1) {
                            sb.append(tem.get(i)).append(",");
                        } else {
                            sb.append(tem.get(i));
                        }
                    }
                    commomData.add(new ExtraNameValuePair("fids", sb.toString()));
                }


                // Modes 15 and 16 also send add_fids and an attachmentList JSON array built from
                // the uploads.
                if (mode == 15 || mode == 16) {//添加新的附件字段
                    //新建附件
                    if (files != null && files.size() != 0) {
                        for (int j = 0; j < files.size(); j++) {
                            FileInfo fileInfo = files.get(j);
                            TaskFile file = new TaskFile();
                            file.setFid(String.valueOf(fileInfo.getFid()));
                            String fileStyle = FileUtil.getFileType(fileInfo.getPath());
                            file.setFileExtension(fileStyle);
                            file.setFileKey(fileInfo.getPath());
                            file.setFileName(fileInfo.getFname() + "." + fileStyle);
                            file.setFileSize(String.valueOf(fileInfo.getFilesize()));
                            // Each TaskFile uses the file path as key and fname plus "." plus the
                            // path's file type as its name.
                            array.put(new JSONObject(GsonUtils.toJson(file)));
                        }
                    }
                    //重新处理附件fids的值
                    ExtraNameValuePair fids = null;
                    ExtraNameValuePair attachment = null;
                    // The loop stops at the first add_fids or attachmentList pair; an existing
                    // add_fids value is appended to the joined ids, and existing attachmentList
                    // entries are merged into the array.
                    for (ExtraNameValuePair command : commomData) {
                        if ("add_fids".equals(command.getName())) {//添加fids
                            fids = command;
                            sb.append(",");
                            sb.append(fids.getValue());
                            break;
                        } else if ("attachmentList".equals(command.getName())) {//添加新的附件字段
                            attachment = command;
                            //将其拼装到json里面
                            JSONArray tmp = new JSONArray(attachment.getValue());
                            for (int i = 0; i < tmp.length(); i++) {
                                array.put(tmp.get(i));
                            }
                            break;
                        }
                    }
                    if (fids != null) {
                        commomData.remove(fids);
                    }
                    if (attachment != null) {
                        commomData.remove(attachment);
                    }
                    // Both old pairs were removed above, so the request has a single add_fids and
                    // at most one attachmentList.
                    commomData.add(new ExtraNameValuePair("add_fids", sb.toString()));

                    if (array != null && array.length() > 0) {
                        commomData.add(new ExtraNameValuePair("attachmentList", array.toString()));
                    }
                }
            }

            valuePairs = commomData;
        } else {
            // Modes outside the list above send mParams as the pair list to url unchanged, with no
            // uploads.
            valuePairs = GsonUtils.toObject(mParams, new TypeToken<List<ExtraNameValuePair>>() {
            }.getType());
            url = this.url;
        }

        // The uuid goes out as ukey, the same key used to find the local mail and reply rows in
        // updateDB.
        valuePairs.add(new ExtraNameValuePair("ukey", uuid));
        boolean hasFids = false;
        for (ExtraNameValuePair pair : valuePairs) {
            if ("fids".equals(pair)) {
                hasFids = true;
            }
            if ("attachment_file".equals(pair.getName()) ||
                    "attachment_image".equals(pair.getName())) {
                continue;
            }
            valuePairs2.add(pair);

        }
        // The main post also refreshes the access token in the URL first.
        String response = UrlManager.doMultiPost(updateAccToken(url), valuePairs);


        if (hasFids) {
            response = UrlManager.doMultiPost(updateAccToken(url), valuePairs2);
        }

        Jmodel jModel = GsonUtils.getJmodel(response, null);
        JSONObject jresult = new JSONObject(response);


        // Success is an error_code or code of 0; optInt returns -1 when a key is missing, so a
        // response with neither counts as failure.
        if (!(jresult.optInt("error_code", -1) == 0 || jresult.optInt("code", -1) == 0)) {

            // Sets the draft to status 1, then throws so the queue retries.
            if ("-9999".equals(jModel.getError_code())) {//此错误提示，网络不给力。。。

                DraftInfo.updateDraft(rowId, 1);
                throw new NetworkErrorException();
            }

            // A post carrying a share file id returns here without a broadcast, draft update or
            // failed event.
            if (!TextUtils.isEmpty(shareFileId)) {//分享失败
                return;
            }

            if (null != mListener) {
                mListener.onFailed(new FailedFeedOrMemailEvent(uuid, mode, rowId));
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.JOB_FAIL_INVOKE");
            intent.putExtra("error", jresult.optString("error_description"));
            intent.putExtra("id", rowId);
            intent.putExtra("mode", mode);
            ESNBaseApplication.getInstance().
                    getBaseContext().sendBroadcast(intent);
            DraftInfo.updateDraft(rowId, 1);
            EventBus.getDefault().post(new FailedFeedOrMemailEvent(uuid, mode, rowId));
        } else {

            if (mListener != null) {
                mListener.onSuccess(new PostedFeedOrMemailEvent(mode, response, rowId, uuid, fileId));
            }
            // The draft is read before removeDraft because updateDB needs its draft type.
            Draft draft = DraftInfo.getDraftById(rowId);
            updateDB(response, draft);
            DraftInfo.removeDraft(rowId);

            EventBus.getDefault().post(new PostedFeedOrMemailEvent(mode, response, rowId, uuid, fileId));
            Intent intent = new Intent();
            intent.setAction("android.intent.action.JOB_SUCCESS");
            intent.putExtra("mode", mode);
            intent.putExtra("id", rowId);
            ESNBaseApplication.getInstance().
                    getBaseContext().sendBroadcast(intent);

            // Mode 3 equals FEED_MODE_REPLY; the local broadcast is only sent when mFeedData was
            // supplied.
            if (mode == 3) {
                Intent intent1 = new Intent(RECEIVE_ACTION_FEED_SUCCESS);
                intent1.putExtra("mode", mode);
                if (mFeedData != null) {
                    intent1.putExtra("mfeed", mFeedData);
                    LocalBroadcastManager.getInstance(ESNBaseApplication.getInstance()).sendBroadcast(intent1);
                }
            }
            if (draft != null && draft.getDraftType() == 0) {//刷新feed的附件信息
                // A response without a data object raises an exception here; since success was
                // already reported, any failure of this refresh is ignored.
                try {
                int feedid = jresult.optJSONObject("data").optInt("fid");

                List<NameValuePair> valuePairs3 = new ArrayList<NameValuePair>();
                valuePairs3.add(new BasicNameValuePair("fid", String.valueOf(feedid)));
                valuePairs3.add(new BasicNameValuePair("reply", String.valueOf(1)));
                // Fetches the aggregation detail for the new fid with reply=1 and stores its
                // attachment info locally.
                String httpUrl = UrlManager.doPost(MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.AGGREGATION,
                        ESNConstants.RequestInterface.INVOKE_AGGREGATION_DETAIL, null), valuePairs3);
                Jmodel<FeedData> jModel2 = GsonUtils.getJmodel(httpUrl, FeedData.class);
                if ("0".equals(jModel2.getError_code())) {
                    FeedData feed = jModel2.getData();
                    if (feed != null) {
                        FeedInfo.updateAttachmentInfo(feed);
                    }
                } else if ("-9999".equals(jModel2.getError_code())) {
                    throw new NetworkErrorException();
                }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onCancel() {
        // The job queue calls this when it gives up on the job; a draft still present is set to
        // status 1 and reported as failed.
        if (DraftInfo.getDraftById(rowId) != null) {
            if (null != mListener) {
                mListener.onFailed(new FailedFeedOrMemailEvent(uuid, mode, rowId));
            }
            DraftInfo.updateDraft(rowId, 1);
            EventBus.getDefault().post(new FailedFeedOrMemailEvent(uuid, mode, rowId));
        }
    }

    /**
     * The url parameter holds the server response body passed in by onRun; the draft type picks
     * which local table is updated, and only JSONException is caught.
     */
    private void updateDB(String url, Draft draft) {
        if (draft == null) {
            return;
        }
        try {
            switch (draft.getDraftType()) {
                // Feed draft: stores the server fid and source_id against the row keyed by uuid.
                case 0:
                    JSONObject jb = new JSONObject(url);
                    int fid = jb.optJSONObject("data").optInt("fid");
                    int sourceId = jb.optJSONObject("data").optInt("source_id");
                    FeedInfo.updateFeedId(uuid, fid, sourceId);
                    break;
                // Mail draft: the id comes from data.id, or from data itself when data is a plain
                // number, and becomes both id and id_ukey of the Memail row whose id_ukey is uuid.
                case 1:
                    int mailId;
                    JSONObject mail = new JSONObject(url);
                    JSONObject data = mail.optJSONObject("data");
                    if (data != null) {
                        mailId = data.optInt("id");
                    } else {
                        mailId = new JSONObject(url).optInt("data");
                    }
                    HashMap<String, Object> values = new HashMap<>();
                    values.put("id", mailId);
                    values.put("id_ukey", mailId);
                    MailDb.
                            getInstance()
                            .update(Memail.class, values,
                                    "id_ukey", uuid);
                    break;
                case 2:
                    JSONObject datajb = new JSONObject(url);
                    JSONObject bodyingjb = datajb.optJSONObject("data");
                    if (bodyingjb == null) {
                        return;
                    }
                    // Reply draft: reads data.fid.replyid and sets the reply's send status to 0.
                    int replyid = bodyingjb.optJSONObject("fid").optInt("replyid");
                    DbInfo.Reply.updateReplySendStatus(uuid, replyid, 0);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Replaces the access_token parameter with the current token and needs a later "&" to end it,
     * e.g. "a?access_token=OLD&x=1" becomes "a?access_token=NEW&x=1"; without both, substring
     * throws.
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
        // With shouldReRunOnThrowable returning true, any exception from onRun reruns the job up
        // to 3 times.
        return 3;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }


}
