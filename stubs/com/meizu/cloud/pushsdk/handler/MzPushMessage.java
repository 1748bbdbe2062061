/*
 * Stand-in for com.meizu.cloud.pushsdk.handler.MzPushMessage of the Meizu push SDK (not served): a
 * notification message. The getters the project reads and setters to build one.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {

    private String title;
    private String content;
    private int notifyId;
    private int pushType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int getPushType() {
        return pushType;
    }
}
