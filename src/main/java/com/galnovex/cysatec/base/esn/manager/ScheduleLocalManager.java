/*
 * Keeps the device calendar in step with the current user's server-side schedules, and uploads a
 * week of local calendar events back to the server. init checks calendar write permission and a
 * per-user sync preference, then starts an incremental pull (partUpdate) and the upload. Responses
 * come back through onPostExecute, which dispatches on the request type. A full pull pages by last
 * id, then hands over to a page-based pull. That pull ends by saving progress to preferences and
 * writing the collected list into the phone calendar. The paging state lives in instance fields,
 * so one chain of requests stays on one instance.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.cysatec.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.CalendarLoaderManager;
import com.galnovex.cysatec.base.esn.util.CalenderUtil;
import com.galnovex.cysatec.base.esn.util.DateUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.NewScheduleData;
import com.galnovex.cysatec.base.esn.vo.PhoneScheduleInfo;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ScheduleLocalManager implements MAsyncTask.OnTaskListener {
    private static String SP_IS_FIRST_UPDATE;
    private static String SP_LAST_UPDATE_PAGE;
    private static String SP_LAST_UPDATE_TIME;
    /**
     * Preference key for the last sync hash, scoped to the current user id. As a field initializer
     * it is set before the constructor body reads it into hash.
     */
    private final String KEY_HASH = "sync_phone_hash_" + UserInfoManager.getInstance().getMuserId();
    private int page;
    /**
     * Items gathered across paged responses. The first page of a full pull replaces it and later
     * pages append to it; it is written to the calendar once paging ends.
     */
    private ArrayList<NewScheduleData> scheduleList = new ArrayList<>();
    /**
     * Server-provided cursor carried from each paged response into the next page request, and
     * finally saved to preferences.
     */
    private String updateTime;
    /**
     * Loaded once at construction. A newer hash from a sync response is saved to preferences but
     * is not put back into this field.
     */
    private final String hash;
    private boolean isFirst;
    
    private ScheduleLocalManager() {
        int muserId = UserInfoManager.getInstance().getMuserId();
        // Sync is on unless the per-user flag was saved as false.
        isSync = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "sync_phone_" + muserId,
            true);
        hash = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), KEY_HASH, "");
    }
    
    /**
     * Returns a fresh instance on every call, so each caller reads the current user's preferences
     * anew and starts with empty paging state.
     */
    public static ScheduleLocalManager getInstance() {
        return new ScheduleLocalManager();
    }
    
    public void init(Activity activity) {
        try {
            // Does nothing when calendar write permission is missing or the user turned sync off.
            // Any exception while starting the requests is only printed.
            if (ActivityCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || !isSync) {
                return;
            }
            partUpdate();
            uploadSchedule(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 部分拉取更新手机日程
     */
    public void partUpdate() {
        HashMap<String, String> params = new HashMap<>();
        // The start time is sent in seconds, so 1700000000123 ms becomes 1700000000.
        params.put("start_time",
            String.valueOf(System.currentTimeMillis() / 1000));
        // The hash is sent only after an earlier sync stored a non-empty one, so the first sync
        // goes without it.
        if (!TextUtils.isEmpty(hash)) {
            params.put("hash", hash);
        }
        MAsyncTask.invokeApi(InvokeRequestCategory.NEW_SCHEDULE,
            RequestInterface.INVOKE_SCHEDULE_PART_SYNC, params, this);
    }
    
    private final boolean isSync;
    
    /**
     * Requests one page of the full pull starting after startId. The id is also attached to the
     * task message, which lets onPostExecute tell the first page (what == 0) from later ones.
     */
    public void allUpdateSchedule(int startId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("start_id", String.valueOf(startId));
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(startId, null),
            InvokeRequestCategory.NEW_SCHEDULE,
            RequestInterface.INVOKE_SCHEDULE_ALL_UPDATE, params, this);
    }
    
    /**
     * Requests the next page of the incremental pull, using the page and updateTime left by the
     * previous response.
     */
    public void partUpdateSchedule() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("update_time", updateTime);
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(page, null),
            InvokeRequestCategory.NEW_SCHEDULE,
            RequestInterface.INVOKE_SCHEDULE_PART_UPDATE, params, this);
    }
    
    @Override
    public void onPreExecute(MAsyncTask.TaskMessage task,
                             RequestInterface requestInterface) {
        
    }
    
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage task,
                              RequestInterface requestInterface, String result) {
        switch (requestInterface) {
            case INVOKE_SCHEDULE_ALL_UPDATE:
                Jmodel jmodel = GsonUtils.getJmodel(result,
                    PhoneScheduleInfo.class);
                if (jmodel != null && "0".equals(jmodel.getError_code())) {
                    PhoneScheduleInfo phoneScheduleInfo = (PhoneScheduleInfo) jmodel
                        .getData();
                    updateTime = phoneScheduleInfo.getUpdate_time();
                    ArrayList<NewScheduleData> list = phoneScheduleInfo
                        .getList();
                    if (list != null && list.size() > 0) {
                        // The first page of a full pull replaces any earlier list; later pages
                        // append to it.
                        if (task.what == 0) {
                            scheduleList = list;
                        } else {
                            scheduleList.addAll(list);
                        }
                        // Continues from the id of the last item, so a page ending with id 140
                        // asks for start_id 140. An empty page ends the full pull and switches to
                        // page-based updates with the latest updateTime.
                        allUpdateSchedule(list.get(list.size() - 1).getId());
                    } else {
                        partUpdateSchedule();
                    }
                }
                break;
            case INVOKE_SCHEDULE_PART_UPDATE:
                jmodel = GsonUtils.getJmodel(result,
                    PhoneScheduleInfo.class);
                if (jmodel != null && "0".equals(jmodel.getError_code())) {
                    PhoneScheduleInfo phoneScheduleInfo = (PhoneScheduleInfo) jmodel
                        .getData();
                    ArrayList<NewScheduleData> list = phoneScheduleInfo
                        .getList();
                    // Page and time from the response replace the local cursor before the next
                    // request is issued.
                    page = phoneScheduleInfo.getPage();
                    updateTime = phoneScheduleInfo.getUpdate_time();
                    // A non-empty page is collected and the next page is fetched. The loop ends on
                    // an empty or missing list; an error response stops it silently.
                    if (list != null && list.size() > 0) {
                        scheduleList.addAll(list);
                        partUpdateSchedule();
                    } else {
                        // 更新完毕
                        SharedPreferencesUtil.saveBoolean(
                            ESNBaseApplication.getContext(),
                            SP_IS_FIRST_UPDATE, false);
                        SharedPreferencesUtil.saveInt(
                            ESNBaseApplication.getContext(),
                            SP_LAST_UPDATE_PAGE, page);
                        SharedPreferencesUtil.saveString(
                            ESNBaseApplication.getContext(),
                            SP_LAST_UPDATE_TIME, updateTime);
                        // When isFirst is false, entries already in the phone calendar are deleted
                        // by id before the full collected list is written, so each rewritten item
                        // replaces its old copy.
                        if (!isFirst && scheduleList != null && scheduleList.size() > 0) {
                            for (NewScheduleData sdata : scheduleList) {
                                // 删除老数据
                                CalenderUtil.delSchedule(ESNBaseApplication.getContext(), sdata.getId());
                            }
                        }
                        CalenderUtil.writeScheduleToPhone(scheduleList);
                    }
                }
                break;
            case INVOKE_SCHEDULE_PART_SYNC:
                try {
                    // The data payload is parsed as a plain list, so the hash is read separately
                    // from the top level of the raw JSON. An error code other than "0" leaves the
                    // stored hash untouched.
                    jmodel = GsonUtils.getJmodel(result,
                        new TypeToken<ArrayList<NewScheduleData>>() {
                        }.getType());
                    if (jmodel == null || !"0".equals(jmodel.getError_code())) {
                        return;
                    }
                    JSONObject jo = new JSONObject(result);
                    SharedPreferencesUtil.saveString(
                        ESNBaseApplication.getContext(), KEY_HASH,
                        jo.optString("hash"));
                    ArrayList<NewScheduleData> list = (ArrayList<NewScheduleData>) jmodel
                        .getData();
                    if (list != null && list.size() > 0) {
                        // Only non-empty lists are written, but the hash is saved even when no
                        // items changed.
                        CalenderUtil.writeScheduleToPhone(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        
    }
    
    public void uploadSchedule(Activity activity) {
        final List<NewScheduleData> scheduleData = new ArrayList<>();
        // The window spans seven days from the start of today: 1000*60*60*24*7 = 604,800,000 ms.
        // That still fits in an int before it is widened to long.
        long mCurrentStartTime = DateUtil.getUTCToDay();
        long mCurrentEndTime = DateUtil.getUTCToDay() + (1000 * 60 * 60 * 24 * 7);
        CalendarLoaderManager.getInstance().loadEvent(activity, mCurrentStartTime, mCurrentEndTime, true, new ICallback<HashMap<Long, ArrayList<NewScheduleData>>>() {
            @Override
            public void onResult(HashMap<Long, ArrayList<NewScheduleData>> dayMonthScheduleData) {
                if (dayMonthScheduleData == null) {
                    return;
                }
    
                // Whole days are added, in HashMap order, while fewer than 30 items are held. The
                // total can therefore overshoot; for example, days of 25 and 10 items give 35.
                for (ArrayList<NewScheduleData> dayScheduleData : dayMonthScheduleData.values()) {
                    if (scheduleData.size() < 30) {
                        scheduleData.addAll(dayScheduleData);
                    }
                }
                if (scheduleData.size() == 0) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                List<NewScheduleData> list = scheduleData;
                int size;
                size = scheduleData.size();
                // The overshoot is trimmed to the first 30 items, so 35 becomes 30 before being
                // serialized as JSON under agenda.
                if (size > 30) {
                    list = scheduleData.subList(0, 30);
                }
                params.put("agenda", GsonUtils.toJson(list));
                HttpParam httpParam = new HttpParam(UrlConsts.UPLOAD_SCHEDULE, null, HttpParam.PostParamType.Map, null, null);
                httpParam.setParams(params);
                // Posted network-only with no callback, so the upload result is not observed.
                HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, null);
            }
        });
    }
    
}
