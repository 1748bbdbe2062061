/*
 * Stand-in for com.huawei.hms.push.RemoteMessage of the Huawei HMS push kit (not served): a data
 * message. The getters the project reads, and a Builder (as in the kit) to make one. getData is
 * the data map as a JSON object text.
 */
package com.huawei.hms.push;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String to;
    private final String messageId;
    private final String messageType;
    private final Map<String, String> data;

    private RemoteMessage(Builder builder) {
        this.to = builder.to;
        this.messageId = builder.messageId;
        this.messageType = builder.messageType;
        this.data = Collections.unmodifiableMap(new HashMap<>(builder.data));
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getData() {
        return new JSONObject(data).toString();
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public static class Builder {
        private final String to;
        private String messageId;
        private String messageType;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            if (data != null) {
                this.data.putAll(data);
            }
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
