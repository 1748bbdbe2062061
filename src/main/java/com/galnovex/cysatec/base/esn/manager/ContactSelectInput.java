/*
 * Bundles the options for a contact selection screen: mode flags, action strings, selectable and
 * preselected data, limits and display settings. Instances come only from newInput(), because the
 * constructor is private. Callers then set the public fields directly. The class holds data only
 * and has no behavior beyond its defaults.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.data.ISelectUser;
import com.galnovex.cysatec.base.esn.data.SelectGroupData;

import java.util.List;

/**
 * All fields are public and mutable, and assignment stores references, so lists put into
 * selectableDatas or initSelectDatas stay the caller's own objects.
 */
public class ContactSelectInput {

    /**
     * The three values are separate bits (1, 65536 and 16), so they never overlap when joined with
     * |. For example, 1 | 16 gives 17.
     */
    public static class SelectModel {
        /**
         * 多选
         */
        public final static int MODEL_MULTI_SELECT = 1;
        /**
         * 单选
         */
        public final static int MODEL_SINGLE_SELECT = 1 << 16;
        /**
         * 通讯录联系人
         */
        public final static int MODEL_PHONE_CONTACT = 16;
    }

    /**
     * Each action is a plain string compared by value, so a new action only needs a new distinct
     * string.
     */
    public static class SelectAction {

        /**
         * ACTION_FOLLOW 是关注的时候的查分
         */
        public final static String ACTION_FOLLOW = "intent.action.follow";

        /**
         * intent.action.all 代表全选
         * **** 注意：这里的ContactSelectInput#initSelectDatas 代表默认选中的
         */
        public final static String ACTION_ALL = "intent.action.all";

        /**
         * 搜索联系人
         * ACTION_SEARCH_DEPT 搜索部门
         * ACTION_SEARCH_DISCUSS 搜索讨论组
         * ACTION_SEARCH_GROUP 搜索群组
         */
        public final static String ACTION_SEARCH_CONTACTS = "intent.action.search_contacts";
        /**
         * Searches over departments, discussion groups, groups and labels, alongside
         * ACTION_SEARCH_CONTACTS above.
         */
        public final static String ACTION_SEARCH_DEPT = "intent.action.search_dept";
        public final static String ACTION_SEARCH_DISCUSS = "intent.action.search_disscuss";
        public final static String ACTION_SEARCH_GROUP = "intent.action.search_group";
        public final static String ACTION_SEARCH_LABEL = "intent.action.search_label";

        /**
         * 这个是群组发消息专用，群成员选择，可选数据便是群成员
         */
        public final static String ACTION_GROUP = "intent.action.group";

        /**
         * 单聊的转发，转发消息后直接发送给选中的人
         */
        public final static String ACTION_TALK = "intent.action.talk";

        /**
         * 讨论组添加好友
         */
        public final static String ACTION_DISCUSS = "intent.action.discuss";

        /**
         * 选择部门时候查分
         */
        public final static String ACTION_DEPT = "intent.action.dept";

        /**
         * 是从群设置界面转让使用的
         */
        public final static String ACTION_GROUP_SELECT_CONTACT = "intent.action.group.transfer"; // 转让群主;

        public final static String ACTION_SHARE = "intent.action.share"; // 日历分享

        public final static String ACTION_RED_PACKAGE = "intent.action.red_package"; // 礼金
    }

    /**
     * 无指定选择分组的情况，走默认走 SELECT_CONTACT
     */
    public SelectGroupData.SelectCategory selectGroup = SelectGroupData.SelectCategory.SELECT_CONTACT;

    /**
     * 选择人类型 唯一标识 用来识别来自哪个界面或逻辑
     */
    public int selectSourceType = 5;

    /**
     * 控制选择模式：
     * 单选 SINGLE_SELECT
     * 多选 MULTI_SELETC
     */
    public int selectType;

    /**
     * 可选项数据源
     */
    public List<ISelectUser> selectableDatas;

    /**
     * 只起过滤条件的数据源：足够自由
     * 用户选则过程中有荣誉使用可选项数据源
     */
    public List<ISelectUser> initSelectDatas;

    /**
     * 是否别选择的数据不能取消
     */
    public boolean selectedDel;

    /**
     * 最大可选择数量限制，默认为-1
     */
    public int maxNum = -1;

    /**
     * 是否显示可选列表 历史遗留：toD
     */
    public boolean showList;

    /**
     * 再可选列表是否选中当前用户
     */
    public boolean showSelectable;
    /**
     * 可选列表顶上面的控件 历史遗留：toD
     */
    public String rightText;

    public static final int MAX_SIZE = 1500;

    public static final int MAX_GROUP_SIZE = 5;

    /**
     * 是否显示「所有联系人」标题,用于区分(系统通讯录,讨论组等无需区分分组的)
     */
    public boolean showMemailContacts = false;

    /**
     * 是否是是一个「新建操作」；如果为true选中成后直接创建比如创建讨论组
     */
    public boolean newSelect;

    public String navTitle;
    public int navColor;
    /**
     * A free string; nothing in this class restricts it to the SelectAction values.
     */
    public String action;
    /**
     * 群id
     */
    public int groupId;
    /**
     * 类型，用isdc识别，是要转发到哪个界面
     */
    public int fromType;

    /***********************************************************************************************
     *
     * 底下部分属性是为了兼容以前逻辑
     *
     **********************************************************************************************/

    public int model;

    /**
     * 向IM发送讨论组ID,用于添加群成员
     */
    public int discussId;

    /**
     * 群模式
     * 1是普通和创建群 2 是新建讨论组
     */
    public int groupMode;

    /**
     * 是否更新艾特的状态
     * true 更新艾特的全局  false 退回
     */
    public boolean isAtAll;

    public boolean forDuDu;

    /**
     * Each call returns a fresh object with these defaults: selectGroup SELECT_CONTACT,
     * selectSourceType 5, maxNum -1, showMemailContacts false, and both data lists null.
     */
    public static ContactSelectInput newInput() {
        return new ContactSelectInput();
    }

    /**
     * Being private, the constructor makes newInput the only way to create an instance from
     * outside this class.
     */
    private ContactSelectInput() {
    }

}
