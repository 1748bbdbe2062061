/*
 * Shared constants: string keys for intent extras and for cache and preference entries, intent
 * action names, and small int codes for modes, types, request codes and selection flags. All are
 * static final primitives or strings, which Java inlines at compile time into every class that
 * reads them, so changing a value means recompiling those classes. Several groups are plain
 * sequences, such as 1 to 3 or 0 to 3, where a value's meaning comes only from the constant that
 * names it.
 */
package com.galnovex.cysatec.base.esn.contants;

public class Constants {
    public static final String SP_WORKBENCH_VERSION = "workbench_version"; //工作台版本标记
    public static final String WORKBENCH_PATH = "workbench"; //工作台path
    public static final String WORKBENCH_NEW_PATH = "workbench_new"; //新工作台path

    /**
     * Red packet kinds are numbered 1 to 3 but declared out of order: NORMAL is 1, LUCKEY is 2 and
     * PERSON is 3.
     */
    public static final int LUCKEY_REDPACKET = 2;
    public static final int NORMAL_REDPACKET = 1;
    public static final int PERSON_REDPACKET = 3;

    public static final int REDPAKCET_MODE_BROWSE = 1;// 浏览模式
    public static final int REDPAKCET_MODE_DECONTRUCT = 2;// 拆红包模式
    public static final int REDPAKCET_MODE_LOOKUP = 3;// 查看红包信息模式

    /**
     * 0x2006, together with the nearby 0x2004, 0x2005 and 0x3000 codes, fits in 16 bits, the limit
     * FragmentActivity places on request codes started from a fragment.
     */
    public static final int REQUEST_CODE_PACKET_RESULT = 0x2006;// 红包请求码
    public static final String EXTRA_REDPACKET_INFO = "redpacket_info";
    public static final String EXTRA_REDPACKET_ID = "redpacket_id";
    /**
     * The key is the generic word mode, and a Bundle keeps one value per key, so putting another
     * value under mode replaces this one.
     */
    public static final String EXTRA_REDPACKET_MODE = "mode";
    public static final String EXTRA_REDPACKET_IS_NORMAL = "is_normal_redPacket";
    public static final String EXTRA_DISCUSSID = "discussid";
    public static final String EXTRA_GROUPID = "groupid";
    public static final int MY_SEND_PACKET = 0x2004;//我发起的红包
    public static final int MY_RECEIVE_PACKET = 0x2005;//我接收的红包

    public static final int REQUEST_CODE_APPPLUGIN_REDIRECT = 0x3000;

    public static final String EXTRA_CHAT_TEAM_ID = "extra_chat_team_id";
    public static final String EXTRA_PREFIX_CHAT_TEAM_ID = "extra_prefix_chat_team_id";
    public static final String REDPACKET_TYPE = "redPacket_type";

    public static final int TYPE_HAS_SELECT_IMG = 0;
    public static final int TYPE_NO_SELECT_IMG = 1;// 编辑模式

    public static final int TYPE_ADD_MEMAIL = 1;

    public static final String EXTRA_RESULT_USER_ID = "result_id";
    public static final String EXTRA_RESULT_USER_NAME = "result_name";
    public static final String EXTRA_FROM_TYPE = "extra_from_type";

    public static final String EXTRA_RESULT_USER_TYPE = "result_type";// 选人返回时标志是选择的哪一个，比如 会话 0或者 群 1或者 讨论组 2

    public static final String EXTRA_RESULT_USER_AVATAR = "result_avatar";

    public static final String EXTRA_RESULT_SELECT_SUBJECTDATA = "result_subjectData";
    /**
     * select contact type
     */
    public static final int TYPE_SELECT_CONTACT = 0;// 会话
    /**
     * These 0, 1 and 2 values match the encoding given for EXTRA_RESULT_USER_TYPE, so a returned
     * result type can be compared with them directly.
     */
    public static final int TYPE_SELECT_GROUP = 1;// 群
    public static final int TYPE_SELECT_DISCUSS = 2;// 讨论组

    public static final String FOR_DUDU = "for_dudu";

    /**
     * Category and action values are bare strings with no package prefix, and each ACTION_ value
     * starts with intent.action.
     */
    public static final String CATEGORY_DOMAIN = "domain.default";
    public static final String ACTION_ALL = "intent.action.all";
    /**
     * 关注
     */
    public static final String ACTION_FOLLOW = "intent.action.follow";

    /**
     * 群组
     */
    public static final String ACTION_GROUP = "intent.action.group";

    /**
     * 群组转让列表
     */
    public static final String ACTION_GROUP_SELECT_CONTACT = "intent.action.group.transfer";

    /**
     * 讨论组
     */
    public static final String ACTION_DISCUSS = "intent.action.discuss";

    /**
     * 部门
     */
    public static final String ACTION_DEPT = "intent.action.dept";

    /**
     * 移动端
     */
    public static final String ACTION_MOBILE = "intent.action.mobile";

    /**
     * 分享
     */
    public static final String ACTION_SHARE = "intent.action.share";

    /**
     * 聊天
     */
    public static final String ACTION_TALK = "intent.action.talk";

    /**
     * 同意隐私政策
     */
    public static final String ACTION_AGREE_PRIVACY = "intent.action.agree_privacy";


    /**
     * 全局搜索
     */
    public static final String ACTION_GLOBAL_SEARCH = "intent.action.global_search";


    /**
     * Both scheme prefixes end with an empty id parameter, so callers append the id directly: the
     * prefix plus 42 ends in ?id=42.
     */
    public static final String SCHEME_FEED_DETAIL = "esn://social.example/feedDetail?id=";
    public static final String SCHEME_VOTE_DETAIL = "esn://social.example/voteDetail?id=";

    public static final int CONTACTS_MODE_BROWSE = 0;// 浏览模式
    public static final int CONTACTS_MODE_SELECT = 1;// 选择模式
    public static final int CONTACTS_MODE_ADD_FOLLOW = 3;// 通过关注按钮添加联系人
    public static final String EXTRA_CONTACTS_MEMBER = "extra_contacts_user";
    public static final String EXTRA_MEMBER_ID = "member_id";


    public static final String EXTRA_SELECTABLE_CONTACT = "selectable_contacts";// 可选择的联系人
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_GROUP_MODE = "group_show_mode";
    public static final String EXTRA_QZ_ID = "qz_id";
    public static final String EXTRA_SELECTED_LIST = "extra_selected_list";
    public static final String EXTRA_SELECTED_NUM = "selected_num";
    public static final String KEY_WB_AT = "wb_at";

    public static final String EXTRA_SELECT_TYPE = "extra_select_type";
    public static final String EXTRA_MODEL = "model";
    /**
     * Each MODEL_ value is a single bit, so values can be combined with | and tested with &. For
     * example, MODEL_MULTI_SELECT | MODEL_PHONE_CONTACT is 0x11, and 0x11 & 0x10 is non-zero.
     */
    public static final int MODEL_PHONE_CONTACT = 0x10;// 通讯录
    public static final int MODEL_SINGLE_SELECT = 0x10000;//单选
    public static final int MODEL_MULTI_SELECT = 0x01;// 多选
    public static final int MODEL_SELECT_GROUP = 0x100;// 群
    public static final int MODEL_SELECT_CONTACT_OR_GROUP = 0x100;// 选群或人


    public static final String EXTRA_NAV_TILTE = "nav_title";
    public static final String EXTRA_NAV_BG = "nav_bg";
    public static final String EXTRA_NAV_RIGHT_TEXT = "right_text";

    public static final String EXTRA_SEARCH_STR = "extra_search_str";

    /**
     * KEY_USERS_INFO and KEY_VIEW_MODE use their own names as values, unlike the lowercase keys
     * elsewhere in this class.
     */
    public static final String KEY_USERS_INFO = "KEY_USERS_INFO";

    public static final String SCAN_TYPE = "scantype";
    public static final int SCAN_TYPE_SERIES = 1;

    public static final String KEY_VIEW_MODE = "KEY_VIEW_MODE";

    /**
     * Each cache key here is its constant name in lowercase, so the keys stay unique as long as
     * the names do.
     */
    public static final String ACACHE_KEY_HOMEPAGE_APP_BANNER = "acache_key_homepage_app_banner";
    public static final String ACACHE_KEY_HOMEPAGE_APP_BANNER_STATUS = "acache_key_homepage_app_banner_status";
    public static final String ACACHE_KEY_HOMEPAGE_APP_PLUGIN= "acache_key_homepage_app_plugin";
    public static final String ACACHE_KEY_POP_APP_PLUGIN= "acache_key_pop_app_plugin";
    public static final String ACACHE_KEY_HOMEPAGE_APP_INFO = "acache_key_homepage_app_info";

    public static final String EXTRA_SELECTED_CAN_DEL = "extra_selected_del";
    public  static final String EXTRA_MAX_NUM = "max_num";
    /**
     * A relative path with no host and no leading slash.
     */
    public static final String YOUXIN_TOKNE_URL = "rest/im/getUserToken";
    public static final String KEY_SHOW_SPECIAL_FOLLOW = "show_special_follow";
    public static final String KEY_CROSS_SPACE_ID = "crossSpaceId";

    public static final String KEY_YHT_TOKEN = "yht_access_token";

    public static final String KEY_ENV_URL = "key_env_url";

    /**
     * 0群主1管理员2转让3选择提醒
     */
    public static final int MODE_GROUP_CONTACTS_ALL = 0;
    public static final int MODE_GROUP_CONTACTS_ADD_ADMIN = 1;
    public static final int MODE_GROUP_CONTACTS_TRANFER = 2;
    public static final int MODE_GROUP_CONTACTS_AT = 3;

}
