/*
 * Holds one announcement as plain fields with matching getters and setters, and has no logic of
 * its own, so callers read and write the values directly. It carries a list of MemailFile
 * attachments and several strings. Unlike AfficheList and AnnouncePermission, it does not
 * implement Serializable.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

public class Announce {

    // 公告id
    private int announce_id;

    /**
     * feed_id is kept apart from announce_id; both are ints and read 0 until set.
     */
    private int feed_id;

    private String title;

    private int is_top;

    /**
     * created is a long. This class does not fix its unit, so check where the value comes from
     * before turning it into a date.
     */
    private long created;

    private String dept_name;

    //文档类型名称
    private String typename;

    /**
     * files stays null until set. getFiles returns the stored list itself, so changes made through
     * it alter this object.
     */
    private List<MemailFile> files;

    /**
     * This one declaration creates three separate String fields, each with its own getter and
     * setter below.
     */
    private String content_url,docurl,urltype;

    /**
     * allowcomment is a String, while is_top and is_reader are ints.
     */
    private String allowcomment;

    //是否已读，1已读，0未读
    private int is_reader;

    public String getAllowcomment() {
        return allowcomment;
    }

    public void setAllowcomment(String allowcomment) {
        this.allowcomment = allowcomment;
    }

    public int getAnnounce_id() {
        return announce_id;
    }

    public void setAnnounce_id(int announce_id) {
        this.announce_id = announce_id;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_reader() {
        return is_reader;
    }

    public void setIs_reader(int is_reader) {
        this.is_reader = is_reader;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public List<MemailFile> getFiles() {
        return files;
    }

    public void setFiles(List<MemailFile> files) {
        this.files = files;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getUrltype() {
        return urltype;
    }

    public void setUrltype(String urltype) {
        this.urltype = urltype;
    }

    public String getDocurl() {
        return docurl;
    }

    public void setDocurl(String docurl) {
        this.docurl = docurl;
    }
}
