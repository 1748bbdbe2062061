/*
 * Base record for a feed-style item read through Gson, with author, group, content, time, top-flag
 * and paging fields. Several getters change what was read: getCreated turns second timestamps into
 * milliseconds in place, getuKey replaces null with "", and the top flag is read from two fields.
 * BaseFeed extends it and overrides getId and getGid.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.data.QZData;

import java.io.Serializable;
import java.util.List;

/**
 * 动态（feed,job，青桔）
 */
public class BaseJob implements Serializable {

    public static final class JobType {
        public static final int TYPE_FEED = 15;
        public static final int TYPE_LOG = 190;//工作日志
        public static final int TYPE_VOTE = 65; // 投票
    }

    public int type;
    protected long created;
    private int                 id;
    private String              ukey;
    private List<QZData>        qzDatas;
    /**
     * Gson reads this from the client_type key, and getClientTypeStr uses the value as an index
     * into CLIENT_TYPE.
     */
    @SerializedName("client_type")
    private int                 clientType;
    private int                 gid;
    private int                 muid;
    private int                 uid;
    private String              uname;
    private String              avatar;
    private String              content;
    /**
     * Two top flags are kept, isTop and is_top. getIsTop and isTop prefer is_top when it is
     * positive, and setTop writes both.
     */
    private int isTop;
    private int is_top;
    private String qz_id;
    private String qzName;
    private String qzShortName;
    private String gname;//群名称，如果用户不在该圈子，通过group_id默认给的qzkey
    private String deptname;
    private String              travel;
    private int status = 0;//0 正常，1,禁用
    private Files files;
    /**
     * Defaults to 1, so getGpub treats an item as public unless the source sets 0 or less.
     */
    @SerializedName("group_pub")
    private int groupPub = 1; // 是否公开
    /**
     * Read from custom_data by Gson. The class offers a getter for it but no setter.
     */
    @SerializedName("custom_data")
    private String customData;
    /**
     * 用于按范围聚合
     */
    @SerializedName("aggregation_range_records")
    private FeedRangeRecord feedRange;
    /**
     * 用于按范围聚合查询关键字
     */
    private String rangeName;

    private String feedMarker;//动态标识,1:认证用户发布的动态，2：官方推送的官方动态

    private Object  extra;  // 扩展字段

    private int moreid = -1; // 专门用于处理 加载更多时的动态数据查询，保存特殊位置(第一条下一条的 id 或 最后一条的上一条)的 id

    private long userUpdateTime;//用于correct数据的时间
    /**
     * Indexed by clientType in getClientTypeStr: 0 and 1 give the "网页" label, 2 gives "iPhone", 3
     * gives an empty string and 4 gives "Android".
     */
    private final String[] CLIENT_TYPE = new String[] { "网页", "网页", "iPhone","", "Android" }; // 0额外,1pc,2:ios,3winpohone,4:android

    public String getFeedMarker() {
        return feedMarker;
    }

    public void setFeedMarker(String feedMarker) {
        this.feedMarker = feedMarker;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getTravel() {
        return travel;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getuKey() {
        // Returns "" in place of null, so the result is never null.
        if (ukey == null) {
            return "";
        }
        return ukey;
    }

    public void setuKey(String uKey) {
        this.ukey = uKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int client_type) {
        this.clientType = client_type;
    }

    public String getClientTypeStr() {
        // There is no bounds check, so a clientType outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return CLIENT_TYPE[clientType];
    }

    public String getContent() {
        return content;
    }

    public void setContent(String text) {
        this.content = text;
    }

    /**
     * 10位秒级时间戳转换为毫秒
     */
    public long getCreated() {
        // A 10-digit value is taken as seconds and multiplied in place, so 1600000000 becomes
        // 1600000000000. The result has 13 digits, so later calls return it unchanged. Values of
        // any other length, including 13-digit milliseconds, pass through as they are.
        if (String.valueOf(created).length() == 10) {
            created = created * 1000;
        }
        return created;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    public String getQzShortName() {
        return qzShortName;
    }

    public void setQzShortName(String qzShortName) {
        this.qzShortName = qzShortName;
    }

    public void setCreated(long created) {
        // Stores the value as given. Conversion to milliseconds happens on the next getCreated
        // call.
        this.created = created;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    public int getMuid() {
        return muid;
    }

    public void setMuid(int muid) {
        this.muid = muid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(final int gid) {
        this.gid = gid;
    }

    public List<QZData> getQzDatas() {
        return qzDatas;
    }

    public void setQzDatas(final List<QZData> qzDatas) {
        this.qzDatas = qzDatas;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public boolean getGpub() {
        // Any positive groupPub counts as public.
        return groupPub > 0;
    }

    public void setGpub(final int groupPub) {
        this.groupPub = groupPub;
    }

    public void setGpub(final boolean groupPub) {
        // The boolean overload stores 1 or 0. The int overload keeps any value, and getGpub only
        // checks whether it is above 0.
        this.groupPub = groupPub ? 1 :0;
    }

    public int getIsTop() {
        // is_top wins when it is positive. Otherwise isTop is returned, even if it is 0 or
        // negative.
        if (is_top > 0) {
            return is_top;
        } else {
            return isTop;
        }
    }

    public boolean isTop() {
        boolean isTopPre = false;
        // True when either flag is positive.
        if (is_top > 0) {
            isTopPre = true;
        } else {
            isTopPre = isTop > 0;
        }
        return isTopPre;
    }

    public void setTop(int isTop) {
        // Both fields get the same value, so getIsTop and isTop agree afterwards.
        this.isTop = isTop;
        this.is_top=isTop;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(final Object extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMoreId() {
        return moreid;
    }

    public void setMoreId(final int moreid) {
        this.moreid = moreid;
    }

    public void setUserUpdateTime(long userUpdateTime) {
        this.userUpdateTime = userUpdateTime;
    }

    public long getUserUpdateTime() {
        return userUpdateTime;
    }

    public String getCustomData() {
        return customData;
    }

    public FeedRangeRecord getFeedRange() {
        return feedRange;
    }

    public void setFeedRange(FeedRangeRecord feedRange) {
        this.feedRange = feedRange;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

}
