/*
 * Mutable share record behind the read-only share view. Each interface getter returns a field with
 * a different name, and the setters have their own names too: setShare_type feeds getShareType,
 * setUrl feeds getUrl (stored as pageUrl), and setDesc feeds getContent.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

public class NewShareData implements BaseShareData  {
    /**
     * Share types are string codes, not ints, so callers compare the text; the private-message
     * code is "0", not the lowest positive number.
     */
    public final static String SHARE_TYPE_FEED = "1";//feed
    public final static String SHARE_TYPE_WEIXIN = "2";//微信好友
    public final static String SHARE_TYPE_WEIXIN_CIRCLE = "3";//微信朋友圈
    public final static String SHARE_TYPE_QQ = "4";//QQ
    public final static String SHARE_TYPE_QZONE = "5";////QQ空间
    public final static String SHARE_TYPE_IM = "0";//私信


    /**
     * Meant to hold one of the SHARE_TYPE codes, but the setter stores any string it gets.
     */
    private String type;
    private String pageUrl;
    private String title;//分享标题
    private String desc;//分享内容
    private String imageUrl;//分享的缩略图url

    @Override
    public String getShareType() {
        return type;
    }


    public void setShare_type(String share_type) {
        this.type = share_type;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    public void setUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getImgUrl() {
        return imageUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imageUrl = imgUrl;
    }

}
