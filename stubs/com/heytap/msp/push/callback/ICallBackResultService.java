/*
 * Stand-in for com.heytap.msp.push.callback.ICallBackResultService of the OPPO (HeyTap) push SDK
 * (not served): the results of HeytapPushManager's calls, as the project implements them.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    /** responseCode 0: registered, registerID is the token. */
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
