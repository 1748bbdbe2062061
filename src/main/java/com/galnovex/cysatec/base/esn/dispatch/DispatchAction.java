/*
 * Names each action that DispatchManager.dispatchEvent can route, and pairs each one with a fixed
 * lowercase string. Dispatch switches on the constant itself, so the string matters only to code
 * that calls getValue.
 */
package com.galnovex.cysatec.base.esn.dispatch;

public enum DispatchAction {
    MAIN("main"),
    MAIN_SPORT("main_sport"),
    SELECT_CONTACTS("select_contacts"),
    VIEW_CONTACT("view_contact"),
    VIEW_GROUP("view_group"),
    VIEW_DEPT("view_dept"),
    VIEW_LABEL("view_label"),
    INVITE_CONTACT("invite_contact"),
    ADD_EMAIL("add_email"),
    CHAT("chat"),
    TALK_CALL("talk_call"),
    FEED_OPERATE("feed_operate"),
    BIND_PHONE("bind_phone"),
    OPEN_APP("open_app"),
    OFFLINE("offline"),
    GOMAIN("gomain"),
    VIEW_NOTICE("view_notice"),
    WEB_BROWSER("web_browser"),
    DOC("doc"),
    /**
     * This constant has no case in dispatchEvent, so dispatching it yields no Intent;
     * CHOOSE_LIBRARY_FILE is the one that reaches a listener.
     */
    CHOOSE_FILE_FROM_LIBRARY("choose_file_from_library"),
    LOGIN("login"),
    CHOOSE_MAP("choose_map"),
    SHOW_MAP("show_map"),
    SCAN_LOGIN("scan_login"),
    EDIT_TASK("edit_task"),
    TALK("talk"),
    GROUP_QRCODE("group_qrcode"),
    GESTURE_VERIFY("gesture_verify"),
    CHOOSE_LIBRARY_FILE("choose_library_file"),
    CHOOSE_TRANSPORT_FILE("choose_transport_file"),
    CHOOSE_LOCAL_FILE("choose_local_file"),
    SHARE_ESN("share_esn"),
    START_IM_MEMBER("start_im_member");//查看群成员

    /**
     * Set once by the constructor and read only through getValue.
     */
    private String value;

    DispatchAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
