/*
 * Normalises vendor push messages into one object with a title, description, content, message id,
 * type and an optional extra map. The static build fills the five text fields, and the instance
 * build(Map) can then be chained to merge extras; it returns the same object. extra stays null
 * until a non-empty map is added, so readers of getExtra must allow for null.
 */
package com.galnovex.pushlib.message;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message in one shape for every vendor, as handed to the page (as JSON) or stored for
 * getNotice. A message with nothing in it (no payload found) has no fields set.
 */
public class IntentMessage {

    private String title;
    private String description;
    private String content;
    private String messageId;
    private String type;
    private Map<String, String> extra;

    public IntentMessage() {
    }

    /**
     * @param title       the title
     * @param description the description (the notification text)
     * @param content     the payload
     * @param messageId   the vendor's message or notification id
     * @param type        the vendor's message or notification type
     */
    public static IntentMessage build(String title, String description, String content, String messageId, String type) {
        IntentMessage message = new IntentMessage();
        message.title = title;
        message.description = description;
        message.content = content;
        message.messageId = messageId;
        message.type = type;
        return message;
    }

    /**
     * Adds the vendor's extra key/value pairs; a null or empty map adds nothing.
     */
    public IntentMessage build(Map<String, String> extra) {
        if (extra != null && !extra.isEmpty()) {
            if (this.extra == null) {
                this.extra = new HashMap<>();
            }
            // putAll copies the entries, so later changes to the vendor's map do not show here; a
            // key given twice keeps the later value, for example {a:1} then {a:2} leaves a=2.
            this.extra.putAll(extra);
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
