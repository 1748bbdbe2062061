/*
 * Appends login events to a per-user JSON file and, for type "f", reports the whole accumulated
 * array to the server. saveLoginLog hands the work to the shared executor. saveLoginLogSync reads
 * the file, appends one object mapping the type to the current time in seconds, and rewrites the
 * file. When the push-stat request answers with error code 0, the file is emptied, so the next
 * event starts a new array.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogManager {
  public static void saveLoginLog(final String type) {
    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        saveLoginLogSync(type);
      }
    });
  }

  private static void saveLoginLogSync(final String type) {
    // For example, the prefix + "42_log.log" for user 42.
    String path = StorageUtil.LOGIN_LOG_PREFIX + UserInfoManager.getInstance().getMuserId() + "_log.log";
    String content = FileUtil.readFile(path);
    JSONArray jsonArray;
    try {
      // Missing or empty content starts a new array. Content that isn't a JSON array throws
      // JSONException, which is caught, and nothing is written.
      if (TextUtils.isEmpty(content)) {
        jsonArray = new JSONArray();
      } else {
        jsonArray = new JSONArray(content);
      }
      JSONObject typeObject = new JSONObject();
      // Each entry is a one-key object, such as {"f": seconds}, with the time truncated to whole
      // seconds.
      typeObject.put(type, System.currentTimeMillis() / 1000L);
      jsonArray.put(typeObject);
      String str = jsonArray.toString();
      // Overwrites the file with the full array, including all earlier entries.
      FileUtil.writeFile(path, false, str);

      // 类型为 f 时上报推送统计
      if("f".equals(type)) {
        appPushStat(str);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * 推送的统计
   */
  private static void appPushStat(String jarray) {

    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add( new BasicNameValuePair("app_from", "1"));
    params.add( new BasicNameValuePair("app_type", "2"));
    params.add( new BasicNameValuePair("app_version", Util.getVersionName(ESNBaseApplication.getContext())));
    params.add(new BasicNameValuePair("data", jarray));

    MLog.i("UrlManager", "ret:" + jarray);

    // Sends the whole array string as "data", together with fixed app_from and app_type values and
    // the app version.
    MAsyncTask.actionApi(null, ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_APP_PUSH_STAT, true, false,new MAsyncTask.OnTaskListener() {
      public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
      }

      public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
        Jmodel jmodel = GsonUtils.getJmodel(result, null);
        // The path is rebuilt when the response arrives, using whichever user id is current at
        // that point.
        String path = StorageUtil.LOGIN_LOG_PREFIX + UserInfoManager.getInstance().getMuserId() + "_log.log";

        if ("0".equals(jmodel.getError_code())) {
          FileUtil.writeFile(path, false, "");
        }
      }
    }, params);
  }

}
