package com.galnovex.pushlib;

/**
 * What the push module reports back to its user. Called on the thread that ran
 * MTLPushServiceFactory.init (through MTLPushServiceFactory.PushHandler).
 */
public interface IPushServerCallBack {

    /**
     * The vendor channel gave a device token.
     */
    void onResultToken(String token, DeviceType deviceType);

    /**
     * Registration, the server request or the vendor channel failed.
     */
    void onResultError(String error);

    /**
     * A push message arrived; the object is the vendor's message (or an Intent), for
     * MTLPushServiceFactory.parseMessage.
     */
    void onNoticeMessage(Object message);

    /**
     * The answer of an unregister (the server's response or the vendor's result text).
     */
    void unRegistPush(String result);
}
