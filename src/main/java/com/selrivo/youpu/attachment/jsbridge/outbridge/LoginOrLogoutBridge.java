/*
 * Lets a page switch the app's login state. With isLogin 1 it parses "userToken" into a UserToken
 * and stores it in CustomUserInfoManager. It then starts the main activity through
 * MainActivityManager and finishes the current one. With isLogin 0 it clears the stored user data,
 * replies, finishes the current activity and asks MainActivityManager to go to the main activity.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.inject.MainActivityManager;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.UserToken;

import org.json.JSONObject;

/**
 * 入参<br>
 * isLogin：是否登录状态<br>
 * userToken：用户信息<br>
 * <p>
 * 出参<br>
 */
public class LoginOrLogoutBridge extends JsBridgeModel {

    public LoginOrLogoutBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(IWebBrowser mContext, JSONObject data) {
        if (mContext != null && callback != null && data != null) {
            // optInt yields 0 when "isLogin" is missing or not a number, so such a payload takes
            // the logout branch.
            int isLogin = data.optInt("isLogin");
            if (isLogin == 1) {
                String userToken = data.optString("userToken");
                // A login request without a token is rejected with "400" and leaves the stored
                // state untouched.
                if (TextUtils.isEmpty(userToken)) {
                    callback("400", null, null);
                } else {
                    UserToken userTokenObj = (UserToken) GsonUtils.toObject(userToken, UserToken.class);
                    // The token is stored before the main activity is started, so the new screen
                    // is launched with the new token already in the manager.
                    CustomUserInfoManager.getInstance().setUserToken(userTokenObj);
                    // The main activity is started from the current activity before that activity
                    // is finished, so there is a screen to land on.
                    MainActivityManager.getInstance().startActivity(mContext.getActivity());
                    if (mContext.getActivity() != null) {
                        mContext.getActivity().finish();
                    }
                    // The login reply is sent only after the activity switch has been requested.
                    callback("0", null, null);
                }
            } else if (isLogin == 0) {
                CustomUserInfoManager.getInstance().clearAll();
                // On logout the reply goes out first, then the current activity is finished and
                // the same activity is handed to goMainActivity.
                callback("0", null, null);
                mContext.getActivity().finish();
                MainActivityManager.getInstance().goMainActivity(mContext.getActivity());
            }
        } else {
            callback("400", null, null);
        }
    }

    @Override
    public void release() {
    }
}
