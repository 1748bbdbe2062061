/*
 * Singleton that sends a request through NetUtil, choosing the call from the request's flags. A
 * multipart POST goes to doMutiPost for an OldRequestModel and to mutiPost otherwise, and a plain
 * POST goes to doPost. Every non-POST request goes to doGet, whatever its request method.
 */
package com.galnovex.cysatec.base.esn.http;

import com.galnovex.cysatec.base.esn.vo.http.AbsRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.OldRequestModel;
import com.galnovex.cysatec.base.esn.vo.http.ResponseModel;

/**
 * 类描述： 请求网络（post,get,mutiPost)
 */
@Deprecated
public class NetManager {

    private static volatile NetManager mInstance;

    public static NetManager newInstance() {
        if (mInstance == null) {
            synchronized (NetManager.class) {
                if (mInstance == null) {
                    mInstance = new NetManager();
                }
            }
        }
        return mInstance;
    }

    private NetManager() {
    }

    public ResponseModel requestFromNet(AbsRequestModel requestModel) {
        if (requestModel.getmIsPost()) {
            if (requestModel.getmIsMuti()) {
                if (requestModel instanceof OldRequestModel) {
                    return NetUtil.doMutiPost((OldRequestModel) requestModel);
                }
                // Any multipart request that is not an OldRequestModel must be a NewRequestModel,
                // or this cast throws ClassCastException.
                return NetUtil.mutiPost((NewRequestModel) requestModel);
            } else {
                return NetUtil.doPost(requestModel);
            }
        } else {
            // A null method, GET and every other method all end in doGet.
            if (requestModel.getRequestMethod() == null) {
                return NetUtil.doGet(requestModel);
            }
            switch (requestModel.getRequestMethod()) {
                case GET:
                    return NetUtil.doGet(requestModel);
                default:
                    return NetUtil.doGet(requestModel);
            }
        }
    }

}
