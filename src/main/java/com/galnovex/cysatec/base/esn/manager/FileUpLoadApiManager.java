/*
 * Uploads one local file as a multipart request, either asynchronously through MAsyncTask with a
 * listener or synchronously through NetUtil with the parsed result returned. Both paths build
 * their request with getRequestModel. It adds the base pairs, an optional gid, the type as
 * "boxid", and the required listType, then attaches the file under the part name "file".
 */
package com.galnovex.cysatec.base.esn.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.http.NetUtil;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.http.AbsRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.AttachementModel;
import com.galnovex.cysatec.base.esn.vo.http.CommonDataParser;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;

import java.util.HashMap;
import java.util.Map;

public class FileUpLoadApiManager {


  /**
   * Passes null gid and type, so neither gid nor boxid is sent.
   */
  public static void asyncUploadFile(String filePath, String listType, MAsyncTask.NewOnTaskListener<Jmodel> listener) {
    AsyncUploadFile(filePath, null, null, listType, listener);
  }

  public static void AsyncUploadFile(String filePath, String gid, String type, String listType, MAsyncTask.NewOnTaskListener<Jmodel> listener) {
    // The response is parsed by CommonDataParser into FileInfo data and delivered to listener.
    MAsyncTask.mutiPost(getRequestModel(filePath, gid, type, listType), new CommonDataParser(FileInfo.class), listener);
  }

  @NonNull
  private static NewRequestModel getRequestModel(String filePath, String gid, String type, String listType) {
    Map<String, String> map = new HashMap<>();
    AbsRequestModel.addBasePairs(map);
    if (!TextUtils.isEmpty(gid)) {
      map.put("gid", gid);
    }
    if (!TextUtils.isEmpty(type)) {
      map.put("boxid", type);
    }
    if (TextUtils.isEmpty(listType)) {
      throw new IllegalArgumentException("no argument listType");
    }
    map.put("listType", listType);

    NewRequestModel model = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, map, true, 2);
    if (TextUtils.isEmpty(filePath)) {
      throw new IllegalArgumentException("no argument filePath");
    }
    model.setmAttach(new AttachementModel("file", filePath));
    return model;
  }

  public static Jmodel syncUpLoadFile(final String filePath, String listType) {
    return syncUpLoadFile(filePath, null, null, listType);
  }


  public static Jmodel syncUpLoadFile(final String filePath, String gid, String type, String listType) {
    NewRequestModel model = getRequestModel(filePath, gid, type, listType);
    // Sends the request on the calling thread and parses the result into a Jmodel carrying
    // FileInfo.
    return GsonUtils.getJmodel(NetUtil.mutiPost(model).getResult(), FileInfo.class);

  }



}
