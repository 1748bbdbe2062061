/*
 * Stand-in for com.heytap.msp.push.mode.DataMessage of the OPPO (HeyTap) push SDK (not served): a
 * message as the SDK hands it to the app's CompatibleDataMessageCallbackService. The getters the
 * project reads and setters to build one.
 */
package com.heytap.msp.push.mode;

import java.io.Serializable;

public class DataMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageID;
    private String title;
    private String description;
    private String content;
    private int type;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
