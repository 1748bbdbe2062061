/*
 * Holds the server endpoint addresses the app calls, each built by joining a base address from
 * ESNConstants, ESNUrlConstants or UserInfoManager with a path. Most endpoints are static fields,
 * so their strings are built once, in declaration order, when the class is first initialized. A
 * few are methods that rebuild the string on every call, so they use whatever base holds at that
 * moment. The private-route attendance paths are left relative and carry no base at all. Helper
 * builders differ only in which base they use and whether they add the ".json" suffix.
 */
package com.galnovex.cysatec.base.esn.contants;

import android.text.TextUtils;

import com.selrivo.youpu.workbench.model.ExclusiveInfo;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;

/**
 * Every field here is a public, non-final static String. Any of them can be reassigned at run
 * time, and none is recomputed after class initialization unless code assigns it again.
 */
public class UrlConsts
{
    /**
     * Must stay declared above every field built with getUrl. Static initializers run top to
     * bottom, and if this field were still null when getUrl ran, StringBuilder.append would add
     * the text "null" instead of the suffix.
     */
    public static String EXT_JSON = ".json";

    /**
     * 用户与联系人
     */
    // 获取我有权限查看电话的圈子列表
    public static String GET_SHOW_COMMON_TEL_QZ_LIST = getUrl("user/getMyQzsOfShowCommonPhone");
    /**
     * Built with getUrl, so the stored value is URL_INVOKE + "user/getCommonUsedPhoneList" +
     * ".json".
     */
    public static String GET_COMMON_USED_PHONE_LIST = getUrl("user/getCommonUsedPhoneList");
    /**
     * Like its neighbours, the value is fixed when the class initializes. It will not follow a
     * later change to URL_INVOKE.
     */
    public static String HAS_INVITE_PERMISSION = getUrl("SmsInvite/hasInvitePermission");

    public static String URL_GET_VIEW_CODE = getUrl("doc/getViewCode");
    public static String URL_GET_PRINT_CODE = getUrl("doc/getTmpCode");
    /**
     * Same path as GET_CODE further down, but this field has the ".json" suffix and GET_CODE,
     * built by generateUrl, does not. The two strings differ, so pick the one that matches the
     * form the server expects.
     */
    public static String URL_GET_CODE = getUrl("QRCode/getCode");
    /**
     * URL_GET_DOC_LIST and URL_GET_DOC_LIST2 point at different server paths, "dirDocList" and
     * "getDocList". They are not two copies of one endpoint.
     */
    public static String URL_GET_DOC_LIST = getUrl("doc/dirDocList");
    /**
     * Also built with getUrl, so it ends in ".json".
     */
    public static String URL_GET_DOC_LIST2 = getUrl("doc/getDocList");
    /**
     * The path names a plural "Fids" lookup. Only the URL is built here, and the request body is
     * composed by the caller.
     */
    public static String URL_GET_URL_BY_FID = getUrl("doc/getUrlByFids");
    /**
     * Uses generateUrl, unlike the getUrl fields around it. The result is URL_INVOKE +
     * "doc/getDept" with no ".json" appended.
     */
    public static String URL_GET_DEPT = generateUrl("doc/getDept");
    /**
     * Built with getUrl on the same URL_INVOKE base as the other doc and user endpoints.
     */
    public static String URL_UPLOAD_MAIL_USER_INFO = getUrl("cryptography/save");
    /**
     * A different path from URL_GET_QZ_LIST_OLD ("qz/getQzList"). Both keep the ".json" suffix.
     */
    public static String URL_GET_QZ_LIST = getUrl("qz/getQzListSlip30");
    /**
     * Built once at class init through getUrl.
     */
    public static String URL_SPACE_SWITCH = getUrl("user/switchSpace");

    /**
     * Joins URL_DATACOLLECTION with the path directly, with no separator or suffix added. The base
     * must already end in whatever separator the path needs.
     */
    public static String URL_APP_COLLECTION = getDataCollectionUrl("data/collection");

    /** 获取精简联系人信息(50版本) */
    public static String URL_SIMPLE_INFO50 = generateUrl("user/simpleinfoFor50");
    /** 获取完整联系人信息(50版本) */
    public static String URL_FULL_INFO50 = generateUrl("user/fullinfoFor50");
    /****** 50 ********/
    /**
     * 获取用户基本信息 (50版本)
     */
    public static String GET_HIS_BASE_MEMBER_INFO = getUrl("user/getHisMemberInfo307");
    /**
     * 获取用户详细信息 (50版本)
     */
    public static String GET_HIS_DETAIL_MEMBER_INFO = getUrl("user/getHisMemberInfoDetail307");
    /**
     * 获取公司信息(50)
     */
    public static String GET_HIS_CAREER_LIST = getUrl("user/getHisCareerList");
    /**
     * 获取教育信息(50)
     */
    public static String GET_HIS_EDUCATION_LIST = getUrl("user/getHisEducationList");
    /**
     * 获取联系人公共群列表(50)
     */
    public static String GET_HIS_GROUP_LIST = getUrl("user/getHisGroupList");
    /**
     * 根据tag(my, newapp, biz, 或者case tag), 获取page获取应用列表
     */
    public static String GET_INDEX_SUITE_MARKET = generateUrl("app/getIndexSuiteMarket");
    /**
     * 获取工作组部分成员信息(50)
     */
    public static String GET_GROUP_FRONT_SECTION_MEMBERS = generateUrl("group/getGroupFrontSectionMembers");

    /**
     * 检查应用的调用权限(50)
     */
    public static String GET_APP_POWER = generateUrl("app/getHonorPower");

    /**
     * 获取二维码信息(50)
     */
    public static String GET_CODE = generateUrl("QRCode/getCode");

    /**
     * 获取用户所有圈子信息(50)
     */
    public static String GET_MEMBER_IN_QZ = generateUrl("user/getMemberInQz");

    /** 删除资料 */
    public static String URL_DELETE_DOC = getUrl("doc/deleteDoc");

    /** 设置默认圈子 */
    public static String URL_SET_DEFAULT_QZ = generateUrl("qz/setDefaultQz");

    /** 提交认领管理员列表 */
    public static String URL_RELEASE_SPACE = generateUrl("user/releaseSpace");

    /** 获取认领管理员原因列表 */
    public static String URL_RELEASE_SPACE_REASON = generateUrl("qz/reason");

    /** 获取圈子列表 */
    public static String URL_GET_QZ_LIST_OLD = getUrl("qz/getQzList");

    /** 获取圈子的定制化信息 */
    public static String URL_GET_CUSTOMIZATION_INFO = getUrl("qz/getQzMsetting");

    /** 获取自定义导航菜单（底部导航区域） */
    public static String URL_GET_MOBILE_NAVBARLIST = getUrl("mobile/getNavbarList");

    /** 根据身份获取应用列表（应用中心与分组） */
    public static String URL_GET_APP_GETLIST1 = getUrl("app/getList3");

    /** 获取常用应用 */
    public static String URL_GET_COMMON_APP_GETLIST1 = getUrl("app/getCommonAppList");

    /** 获取应用平台组件 */
    public static String URL_GET_COMMON_APP_GET_COMPONENTS_LIST = getUrl("app/getComponentsList");

    /** 获取某类别下用户常用应用id列表 */
    public static String URL_GET_COMMON_APP_GET_COMMON_APP_ID_LIST = getUrl("app/getComAppList");

    /** 获取自定义入口 */
    public static String URL_GET_COMMON_APP_GET_CUSTOM_APP_LIST = getUrl("app/getCustomAppList");


    /** 获取自己的名片信息 （50）*/
    public static String URL_MY_MEMBER_INFO_NEW = getUrl("user/getMyMemberInfoNew");

    /** 获取推荐的群主题列表（50）*/
    public static String URL_GET_RECOMMEND_TOPIC_LIST = getUrl("topic/getRecommendTopicList");
    
    /** 获取已经关注的群主题列表 */
    public static String URL_GET_USER_FOLLOW_GROUP_NEW = getUrl("user/getUserFollowGroupNew");

    /** 是否存在指定邮箱的嘟嘟帐号 */
    public static String URL_IS_DUDU_USER_BY_EMAIL = getUrl("user/isDuduUserByemail");

    /** 连续开启拆礼物 */
    public static String URL_PROMOTION_ONCEOPEN = getPromotionUrl("promotion/activity/receipt/onceopen");

    /** 首次注册有礼 */
    public static String URL_PROMOTION_REGISTED = getPromotionUrl("promotion/activity/receipt/registed");
    
    /** 第三方接口应用授权 */
    public static String URL_APPOAUTH = getUrl("app/appOauth");

    /** 获取app plugin */
    public static String URL_GET_APP_PLUGIN = getUrl("app/getMobilepluginList");

    /** 爱动车app的授权token的校验 */
    public static String URL_DIWORKLICENSEVALIDATE = getUrl("app/diworkILicenseValidate");
    
    /** 设置签到提醒时间 */
    public static String URL_SET_SIGN_REMIND_TIME = getSignUrl("noticeConfig/set50");
    /** 获取签到提醒时间 */
    public static String URL_GET_SIGN_REMIND_TIME = getSignUrl("noticeConfig/get50");
    
    /**
     * getSignUrl reads UserInfoManager's qz id while this field is being initialized. If that id
     * is 86114 at that moment, the fixed host inside getSignUrl is used instead of
     * ESNConstants.URL_SIGN. The choice is then frozen in the field.
     */
    public static String URL_GET_YHR_USER_ISGATHERED = getSignUrl("faceDetectForYRC/isGathered");
    public static String URL_SET_YHR_USER_IDENTITY = getSignUrl("faceDetectForYRC/setUserIdentity");
    public static String URL_SET_USER_IDENTITY = getSignUrl("faceDetect/setUserIdentity");
    
    /** 搜索上下级(50)  ———搜索上下级圈子的部门列表 */
    public static String getSearchCrossDeptListFor50Url() {
        // Rebuilt on every call, so it reflects ESNConstants.URL_INVOKE at call time rather than
        // at class load. The ".json" suffix is included.
        return  getUrl("dept/searchCrossDeptListFor50");
    }
    /** 获取我的每个圈子的身份列表(50)  */
    public static String GET_MY_QZ_LIST_FOR_50 = getUrl("qz/getMyQzListFor50");
    /** 根据部门id获取用户列表 */
    public static String getUserListInQzNewUrl()
    {
        // Per-call build with the ".json" suffix, through getUrl.
        return  getUrl("user/getUserListInQzNew");
    }
    /** 根据关键字(用户姓名、电话、邮箱)获取用户列表  */
    public static String getUserListByKeyWordsUrl()
    {
        // Per-call build through generateUrl, so unlike the other getter methods here it has no
        // ".json" suffix.
        return generateUrl("user/getUserListByKeyWords");
    }
    /** 跨空间联系人搜索 */
    public static String getCrossSpaceSearchUrl()
    {
        // Per-call build with the ".json" suffix.
        return  getUrl("user/crossSpaceSearch");
    }
    
    /** 获取联系人最近的5个圈子（50）*/
    public static String GET_RECENT_MEMBERS_FOR_50 = getUrl("user/getRecentMembersFor50");
    /** 获取和联系人同队同群的圈子信息*/
    public static String GET_SAME_QZ_INFOS = getUrl("user/getSameQzInfos");
    
    /***** 获取我的二维码  */
    public static String MY_QR_CODE = getUrl("QRCode/MyQRCode");
    /***** 扫描我的二维码  */
    public static String GET_CONFIGURED_PARAMS = getUrl("QRCode/getConfiguredParams");
    
    /** 推荐工作组列表（50） ——筛选出所有符合条件的工作组（包含队和群）。*/
    public static String GET_CROSS_GROUP_LIST_FOR_50 = getUrl("group/getCrossGroupListFor50");
    /** 设置日程免打扰状态*/
    public static String URL_DISTURBSTATES = generateUrl("schedule/setdisturbstates");
    /** 标记每个日程都是已读*/
    public static String URL_READEDSCHEDULE = generateUrl("schedule/readSchedule");
    /** 获取日程免打扰状态*/
    public static String URL_GETDISTURBSTATES = generateUrl("schedule/getdisturbstates");
    
    /** 获取联系人名片信息（50）—— 副入口*/
    public static String URL_MEMBER_CARD_FOR_50 = generateUrl("user/memberCardFor50");
    /** 获取任意用户在某个圈子/部门中的身份*/
    public static String URL_MEMBER_INFO_IN_QZ_FOR_50 = generateUrl("user/memberInfoInQzFor50");
    /** 获取任意用户在某个圈子/部门中的身份*/
    public static String URL_MEMBER_INFO_IN_QZ_FOR_519 = generateUrl("user/memberInfoInQzFor519");
    
    
    /** 订阅/减小列表（获取订阅信息）*/
    public static String URL_SUBSCRIBLIST = getPubUrl("user/subscribList");
    
    /**
     * Uses the public-account base URL_PUB, and adds no ".json".
     */
    public static String URL_SEARCHSUBSCRIBLIST = getPubUrl("user/pub_list");

    public static String GET_USER_MANAGE_TENANT_LIST = generateUrl("qz/getUserManageTenantList");
    public static String CREATE_COMPANY_BY_TENANT_ID = generateUrl("qz/createCompanyByTenantId");
    /**
     * Holds the same string that getSearchCrossGroupListFor50Url() builds. This field is fixed at
     * class init, while the method rebuilds on every call.
     */
    public static String SEARCH_CROSS_GROUP_LIST_FOR_50 = getUrl("group/searchCrossGroupListFor50");
    /**
     * getUrl field, so the value ends in ".json".
     */
    public static String QUERY_MY_FRIENDS = getUrl("user/getMembersAndFriendsList");
    public static String ALL_MEMBER_INFOS_FOR_50_CACHE = getUrl("user/allMemberInfosFor50Cache");
    public static String UPDATED_MEMBER_INFOS_FOR_50_CACHE = getUrl("user/updatedMemberInfosFor50Cache");
    /**
     * getUrl field with the ".json" suffix.
     */
    public static String GET_CERTIFICATED_COMPANIES = getUrl("user/getCertificatedCompanies");
    /**
     * getUrl field with the ".json" suffix.
     */
    public static String MAX_THRESHOLD_COUNT = getUrl("user/maxThresholdCount");
    /**
     * getUrl field with the ".json" suffix.
     */
    public static String FORCE_CLEAR_CACHE = getUrl("user/forceClearCache");
    /**
     * getUrl field with the ".json" suffix.
     */
    public static String GET_YHTUSERIDS_BY_MIDS = getUrl("user/getYhtUserIdsByMids");
    public static String CHECK_SCHEDULE_TIME = generateUrl("schedule/checkScheduleTime");
    /**
     * The path sits under "agenda", not "schedule", even though the name refers to schedule
     * conflicts.
     */
    public static String CHECK_SCHEDULE_CONFLICT = generateUrl("agenda/clashAll");
    public static String LIBRARY_SHARE = generateUrl("doc/share");
    /**
     * ADD_FAVORITE and ADD_FAVORITES differ by one letter but target different paths,
     * "addFavorite" and "addFavoriteMult".
     */
    public static String ADD_FAVORITE = generateUrl("aggregation/addFavorite");
    public static String ADD_FAVORITES = generateUrl("aggregation/addFavoriteMult");
    public static String FAVORITE_LIST = generateUrl("aggregation/favoriteList");
    /**
     * No ".json" suffix, since it is built with generateUrl.
     */
    public static String YOU_GOU_TONG_TO_MEMBER_ID = generateUrl("user/getMidsByCloudUserIds");
    public static String DEL_FAVORITE = generateUrl("aggregation/delFavorite");
    public static String FEED_MARK = generateUrl("aggregation/marker");
    public static String GET_FEED_LIST_IN_QZ_24 = generateUrl("aggregation/getFeedListInQZ24");
    /**
     * Back to getUrl after the generateUrl block, so the value ends in ".json".
     */
    public static String BATCH_GET_MEMBER_INFOS = getUrl("user/batchGetMemberInfos");
    
	/** 公共号的列表*/
    public static String URL_PUB_SPACE_LIST = getPubUrl("user/pubspacelist");

    /** 获取用户有部门权限的圈子 */
    public static String GET_MY_QZS_OF_SHOW_GROUPS = generateUrl("qz/getMyQzsOfShowGroups");
    
    /** 部门派发权限获取接口(批量)*/
    public static String BATCH_CHECK_QZ_PERMISSION = generateUrl("contactsrule/batcheckchange");
    /** 获取成员可以查看的联系人id (批量—跨空间部分移除) 比较耗时,尽可能缓存*/
    public static String GET_MEMBER_IDS_FOR_52_CACHE = generateUrl("contactsrule/getMemberIdsFor52Cache");
    
    /** 二维码邀请  */
    public static String QZ_QR_CODE = generateUrl("QRCode/qzInvite");
    
    /** 请求start广告图   */
    public static String GET_START_ADVERT = generateUrl("ad/getStartAdv");
    
    /** 创建工作群    */
    public static String DIWORK_GROUP_CREATE = generateUrl("diworkGroup/create");
    
    /** 群空间升级*/
    public static String DIWORK_GROUP_UPGRADE = generateUrl("diworkGroup/upgrade");

    /** 获取某一个群或队 创建者 或 管理员 userId */
    public static String GET_DIWORK_GROUP_ADMINLIST = generateUrl("diworkGroup/adminList");
    
    /** 获取某一个人的特别关注列表(两个url都请求)  */
    public static String GET_ESPECIAL_FOLLOW_LISTS = generateUrl("user/getEspecialFollowLists");

    /** 添加删除某个人或群的特别关注 */
    public static String TOGGLE_SPCACIAL_FOCUS = generateUrl("user/setOrCancelExpecialFollow");

    /** 批量添加特别关注列表 */
    public static String BATCH_ADD_EXPECIAL_FOLLOW = generateUrl("user/batchAddExpecialFollow");

    /** 获取我在的队、我在的群列表、联系人所在的其它群列表 */
    public static String GET_INORORDINARY_LISTS = generateUrl("group/getInOrOrdinary");

    /** 获取我和某一个人 所有   特别关注列表（包括群和个人）  */
    public static String GET_ALL_ESPECIAL_FOLLOW_LISTS = generateUrl("user/getAllEspecialFollowLists");

    /** 获取im应用列表  */
    public static String GET_IM_APP_LIST = generateUrl("app/getImAppList");

    /** 获取iRep的Access_Token  */
    public static String GET_ACCESS_TOKEN = generateUrl("yht/getAccessToken");
    
    /** 获取yht的用户id和token  */
    public static String GET_YHT_USERID_AND_TOKEN = generateUrl("yht/getYhtTenantUserIdAndToken");

    /** 提交问题反馈  */
    public static String SUGGEST = generateUrl("suggestion/suggest");

    /**获取易导消息**/
    public static String GET_IM_SCENEINFO = getPubUrl("v2/imscene");

    //自动更新
    public static String GET_RESOURCE_UPDATE_PATCH = getUpdateUrl("rest/v1/resource/%1$s/%2$s/updates");

    /**
     * Contains two String.format placeholders, %1$s and %2$s, that callers must fill before use.
     * Unlike GET_RESOURCE_UPDATE_PATCH it uses the gray-update base and has no "resource/"
     * segment.
     */
    public static String GET_RESOURCE_APP_GRAY_UPDATE_PATCH = getGrayUpdateUrl("rest/v1/%1$s/%2$s/updates");


    //更新失败上报日志
    public static String RESOURCE_UPDATE_FAILED = getUpdateUrl("rest/v1/resource/device/failed");

    //设置team的邀请方式
    public static String TEAM_SIZE_UPDATE_STATE = generateUrl("group/applyStatus");
    /** 聊天背景 **/
    public static String GET_CHAT_BG = generateUrl("group/getBgImage");
    /**
     * Paired with GET_CHAT_BG: one path reads the chat background and this one saves it.
     */
    public static String SET_CHAT_BG = generateUrl("group/bgImgSave");

    /**
     * generateUrl field, so no ".json" suffix.
     */
    public static String TEAM_APPLY_NUM_EXPAND = generateUrl("group/applyNumExpand");


    /**
     * Built on URL_INVOKE with the "NLUser" path prefix, and no suffix.
     */
    public static String CREATE_COMPANY_URL = generateUrl("NLUser/regCompany");

    public static String GET_AVATAR_PLUSIMGS = getUrl("user/getAvatarPlusImgs");

    /**
     * getUrl field with the ".json" suffix.
     */
    public static String GET_MEMBERSIMGAVATARS = getUrl("user/getMembersImgAvatars");

    /**
     * getUrl field with the ".json" suffix.
     */
    public static String GET_AVATAR_PLUSALLINONE = getUrl("user/getAvatarPlusAllInOne");

    /**
     * getUrl field with the ".json" suffix.
     */
    public static String GET_COUNTRY_LIST = getUrl("NLInternational/getCountryCodeList");

    /**
     * Same "getCode" leaf as the QR endpoints, but under "app". No suffix.
     */
    public static String GET_APP_CODE =generateUrl("app/getCode");

    /**
     * generateUrl field with no suffix.
     */
    public static String GET_SCHEDULE_CATE_LIST = generateUrl("agenda/getAgendaCateList");

    /**
     * generateUrl field with no suffix.
     */
    public static String UPLOAD_SCHEDULE = generateUrl("agenda/uploadSchedule");

    /** 大会议室*/
    public static String BOOK_MEETING_ROOM = getLightAppUrl("meeting/xy/book_meeting_room");
    /**
     * Joined to LIGHT_APP_BASE_URL with nothing added between them.
     */
    public static String MEETING_DETAIL = getLightAppUrl("meeting/xy/meeting_detail");

    /** ibean相关*/
    /** ibean设备信息查询*/
    public static String GET_BOOTH_INFO = getPubUrl("v1/smartguide/device/config/iBeanCon");
    /** 展位发消息*/
    public static String SEND_BOOTH_MSG = getPubUrl("v1/smartguide/booth/%1$s/message");
    /** 公共号发消息*/
    public static String SEND_MSG_PUB = getPubUrl("v1/smartguide/booth/text/message");



    /**
     * Unlike the other fields, this is a literal default host rather than a built URL.
     * setTodoCenterServer replaces it wholesale at run time.
     */
    public static String todoCenterServer = "http://todo-center.example:6058" ;

    /*个人信息 添加区域列表*/
    public static String GET_AREA_LISTS = generateUrl("qz/getAreaLists");

    /**
     * ------嘟嘟电话相关接口begin-------------
     */

    /**鉴权认证接口**/
    public static String URL_DUDU_AUTH = getDuDuUrl("/auth");

    /**双人呼叫接口**/
    public static String URL_DUDU_TWO_CALL= getDuDuUrl("/dial/v1/dial");

    /**双人音频通话取消接口**/
    public static String URL_DUDU_TWO_CALL_STOP= getDuDuUrl("/dial/v1/hangup");

    /**多人呼叫/会议创建接口**/
    public static String URL_DUDU_MULT_CALL= getDuDuUrl("/conference/v1/create");

    /**多人音频会议取消接口**/
    public static String URL_DUDU_MULT_CALL_STOP= getDuDuUrl("/conference/v1/close");

    /**多人呼叫添加成员**/
    public static String URL_DUDU_MULT_CALL_ADD_MEMBER= getDuDuUrl("/conference/v1/add");

    /**多人呼叫踢出成员**/
    public static String URL_DUDU_MULT_CALL_KICK_MEMBER= getDuDuUrl("/conference/v1/kick");

    /**多人呼叫禁言**/
    public static String URL_DUDU_MULT_CALL_BANNED_MEMBER= getDuDuUrl("/conference/v1/mute");

    /**多人呼叫解除禁言**/
    public static String URL_DUDU_MULT_CALL_UNBANNED_MEMBER= getDuDuUrl("/conference/v1/unmute");

    /**获取分机号列表**/
    public static String URL_DUDU_GET_EXTENSION= getDuDuUrl("/extension/v1/list");

    /**获取指定分机的详细信息(返回userId、账号和token)**/
    public static String URL_DUDU_GET_DETAIL= getDuDuUrl("/extension/v1/detail");

    /**根据分机号获取用户信息**/
    public static String URL_DUDU_GET_MEMBERID_BY_EXT = getDuDuUrl("/extension/v1/%1$s/user") ;


    /**
     * ------嘟嘟电话相关接口end-------------
     */


    /*js桥接log上传url*/
    public static String URL_UPLOAD_BRIDGE_LOG = getUploadBridgeLogUrl("/award/jsBridge_log/push");

    /***PDF authcode获取url***/
    public static String URL_PDF_AUTH_CODE = getLightAppUrl("official/rest/jinge/getCode");

    /***hht***/
    public static String URL_HHT_QR = getHhtQrUrl("/esnapp/mobile/hht/qr_code/pull");

    /***get gzipapp res***/
    public static String URL_GET_GZIPAPP_LATEST_RES = getGzipAppLatestResUrl("/esn-resource/mobile/resource/get_newest");

    /***JS AUTH***/
    public static String URL_JS_AUTH = getJSAuthUrl("/esnapp/mobile/js/auth");

    /***爱动签到规则***/
    public static String URL_DSIGN_GET_WORKSHIFT = getDiworkSignUrl("/attend-sign/signConfig/getWorkShift");

    /***爱动签到规则 -- 私有化***/
    public static String URL_DSIGN_PRIVATE_GET_WORKSHIFT = "/ncchr/signConfig/getWorkShift";

    /***爱动签到记录***/
    public static String URL_DSIGN_GET_RECORDS = getDiworkSignUrl("/attend-report/apprpt/recordsForOriginal");

    /***爱动签到记录 -- 私有化***/
    public static String URL_DSIGN_PRIVATE_GET_RECORDS = "/ncchr/apprpt/recordsForOriginal";

    /***签到**/
    public static String URL_DSIGN_ENCRYPT_SIGNIN = getDiworkSignUrl("/attend-sign/attentance/encryptSignIn");

    /***签到  私有化**/
    public static String URL_DSIGN_PRIVATE_ENCRYPT_SIGNIN = "/ncchr/attentance/encryptSignIn";

    /***通知提醒设置查询接口**/
    public static String URL_DSIGN_GET_SIGNNOTICE = getDiworkSignUrl("/attend-sign/noticeConfig/getSignNotice");

    /***通知提醒设置查询接口  私有化**/
    public static String URL_DSIGN_PRIVATE_GET_SIGNNOTICE = "/ncchr/noticeConfig/getSignNotice";

    /***通知提醒配置-设置用户签到提醒时间**/
    public static String URL_DSIGN_SET50 = getDiworkSignUrl("/attend-sign/noticeConfig/set50");

    /***通知提醒配置-设置用户签到提醒时间  私有化**/
    public static String URL_DSIGN_PRIVATE_SET50 = "/ncchr/noticeConfig/set50";

    /***通知提醒获取-获取用户签到提醒时间**/
    public static String URL_DSIGN_GET50 = getDiworkSignUrl("/attend-sign/noticeConfig/get50");

    /***通知提醒获取-获取用户签到提醒时间  私有化**/
    public static String URL_DSIGN_PRIVATE_GET50 = "/ncchr/noticeConfig/get50";

    /***备用位置签到-扫二维码**/
    public static String URL_DSIGN_BACKUP_SIGNIN = getDiworkSignUrl("/attend-sdts/attentance/encryptSignIn");

    /***备用位置签到-扫二维码  私有化**/
    public static String URL_DSIGN_PRIVATE_BACKUP_SIGNIN = "/ncchr/attentance/encryptSignIn";

    /***备用位置签离-扫二维码**/
    public static String URL_DSIGN_BACKUP_SIGNOUT = getDiworkSignUrl("/attend-sdts/attentance/legWorkSignin");

    /***Android非法定位应用**/
    public static String URL_DSIGN_GET_MOCK_LOCATION_APP_LIST = getDiworkSignUrl("/attend-sign/blackapp/queryall");

    /***Android非法定位应用  私有化**/
    public static String URL_DSIGN_PRIVATE_GET_MOCK_LOCATION_APP_LIST = "/ncchr/blackapp/queryall";

    /***Android非法定位应用*/
    public static String URL_GET_SIGN_MOCK_LOCATION_APP_LIST = getSignUrl("blackapp/queryall");

    /***【考勤】获取私有化域名***/
    public static String URL_DSIGN_GET_PRIVATE_URL = getDiworkSignUrl("/attend-doc/config/getPrivateUrl");

    /***【考勤】获取公网、私有化模式***/
    public static String URL_DSIGN_GET_MOBILE_MODE = getDiworkSignUrl("/attend-doc/config/getMobileMode");

    /***【考勤】获取公网、私有化模式***/
    public static String URL_DSIGN_PRIVATE_GET_MOBILE_MODE = "/ncchr/config/getMobileMode";


    /***用户同意协议接口url**/
    public static String URL_USER_AGREE_PROTOCOL = generateUrl("user/protocol");

    //插件版本信息
    public static String GET_PLUGIN_INFO = getUpdateUrl("rest/v1/plugin/%1$s/info");

    /**日程 获取所有国家列表**/
    public static String URL_AGENDA_GET_COUNTRYCODE_LIST = generateUrl("agenda/getCountryCodeList");

    /**国内 || 国外**/
    public static String URL_AGENDA_SET_COUNTRYCODE = generateUrl("agenda/setCountryCode");

    /**公告**/
    /** 检查用户有没有发布公告的权限 */
    public static String ANNOUNCE_CHECK_MEMBER_PERMISSION = generateUrl("affiche/checkMemberPerm");
    /** ，获取工作组和圈子列表 */
    public static String ANNOUNCE_PUBLISH_ORG_LIST = generateUrl("affiche/getPublishOrgList");
    /** 获取当前圈子和工作组的圈子信息 */
    public static String ANNOUNCE_LIST_ORG_LIST = generateUrl("affiche/getAfficheOrgList");
    /** 获取我的公告个分组信息 */
    public static String ANNOUNCE_MY_AFFICHE_TYPE_LIST = generateUrl("affiche/getMyAfficheTypeList");
    /** 获取圈子组织结构和工作组以及分组信息 */
    public static String ANNOUNCE_LIST_TYPE_LIST = generateUrl("affiche/getAfficheOrgClassTypeList");
    /** 获取圈子或者工作组的公告列表 */
    public static String ANNOUNCE_LIST = generateUrl("affiche/getOrgAfficheList");
    /** 获取我发布的公告列表 */
    public static String MY_PUBLISH_ANNOUNCE_LIST = generateUrl("affiche/getMyPublishAfficheList");
    /** 获取公告草稿列表 */
    public static String DRAFT_ANNOUNCE_LIST = generateUrl("affiche/getMyDraftAfficheList");
    /** 添加或者修改一篇affiche */
    public static String ADD_OR_UPDATE_ANNOUNCE_LIST = generateUrl("affiche/addAffiche");
    /** 置顶电子公告 */
    public static String STICK_ANNOUNCE = generateUrl("affiche/stickAffiche");
    /** 撤回电子公告 */
    public static String RECALL_ANNOUNCE = generateUrl("affiche/cancelAffiche");
    /** 删除电子公告 */
    public static String DELETE_ANNOUNCE = generateUrl("affiche/delAffiche");
    /** 获取公告详情 */
    public static String GET_ANNOUNCE_DETAIL = generateUrl("affiche/getAfficheDetail"); 
    /** 获取公告分组详情*/
    public static String GET_ANNOUNCE_TYPE_DETAIL = generateUrl("affiche/afficheTypeDetail");
    /** 公告搜索 */
    public static String SEARCH_ANNOUNCE = generateUrl("affiche/searchList");

    /** 获取我在的工作组(去除主队)*/
    public static String GET_INGROUPS_LIST=generateUrl("team/getList");
    /** 搜索我在的工作组 */
    public static String GET_INGROUPS_SEARCH=generateUrl("team/search");
    
    /**关于组织架构预置成员调整，获取会议设置，出差设置，通讯录权限，判断工作组的主要身份，管理人员列表，管理员的设置和消息通知*/
    public static String URL_GET_PRESET_STATUS=generateUrl("user/getPresetStatus");
    
    /**关于组织架构预置成员调整，判断是否是预置成员的管理员*/
    public static String URL_ISOUTMANAGER=generateUrl("outUser/isOutManager");
    /**关于组织架构预置成员调整，获取预置成员管理员列表，判断是否需要展现预置管理列表的入口*/
    public static String URL_GET_QZLIST=generateUrl("outUser/getQzList");
    /**关于组织架构预置成员调整，获取预置成员管理的分类列表*/
    public static String URL_GET_OUT_CLASSLIST=generateUrl("outUser/getOutClassList");
    /**关于组织架构预置成员调整，获取每个分类的预置成员列表*/
    public static String URL_USER_LIST_IN_CLASS=generateUrl("outUser/userListInClass");
    /**关于组织架构预置成员调整，预置成员管理员搜索跨空间搜索*/
    public static String URL_USER_OUT_CROSSSEARCH=generateUrl("outUser/crossSearch");
    /**关于组织架构预置成员调整，预置成员按名称搜索*/
    public static String URL_USER_OUT_MANAGESEARCHBYOUT=generateUrl("outUser/manageSearchByOut");

    /****************通用***********************/
    /**
     * 获取部门列表：通讯录（包含上级公司和所在的群队）+成员数+组织架构的用户服务
     */
    public static String getDeptList3Url()
    {
        // Rebuilt on every call with no ".json" suffix.
        return generateUrl("dept/getDeptList3");
    }

    /**
     * 检查应用的调用权限
     */
    public static String URL_CHECK_APPEXPENSE= generateUrl("app/checkAppExpense");

    /**
     * 根据群id获取工作班次组信息及其考勤员信息
     */
    public static String URL_GET_ALL_QZ_RULE = generateUrl("qz/getAllQzWorkInfoRule");

    /**
     * 获取解析后的应用H5地址以及表态的icon等
     */

    public static String URL_INVOE_GET_H5_AND_BANNER = generateUrl("mobile/getAdH5AndBanner");

    /**
     * 获取运营推荐banner
     */

    public static String URL_GET_OPERATOR_BANNER =  getUrl("Ad/getOperatorBanner");


    /**
     * 搜索跨空间 默认是联系时使用,在自由联系默认false，为true是搜索“上下级圈子”使用
     */
    public static String getSearchCrossGroupListFor50Url()
    {
        // Per-call build with the ".json" suffix. It produces the same string as the
        // SEARCH_CROSS_GROUP_LIST_FOR_50 field while URL_INVOKE is unchanged.
        return getUrl("group/searchCrossGroupListFor50");
    }

    /**
     * Each builder below joins a base and a path with nothing inserted between them. Whether a
     * slash appears depends on the caller's path, which for this base starts with "/".
     */
    public static String getUploadBridgeLogUrl(String url){
        StringBuilder sb = new StringBuilder();
        // A null base would be appended as the text "null", and the call would not throw.
        sb.append(ESNUrlConstants.JSBRIDGE_LOG).append(url);
        return sb.toString();
    }

    /**
     * All the DuDu paths passed in begin with "/", so the result is DUDU_HOME_URL followed
     * directly by that path.
     */
    public static String getDuDuUrl(String url){
        StringBuilder sb = new StringBuilder();
        // Builds a new string on each call, and nothing is cached here.
        sb.append(ESNUrlConstants.DUDU_HOME_URL).append(url);
        return sb.toString();
    }

    /**
     * Used for most classic endpoints. For example, "qz/getQzList" becomes URL_INVOKE +
     * "qz/getQzList" + ".json".
     */
    public static String getUrl(String url)
    {
        StringBuilder sb = new StringBuilder();
        // EXT_JSON is read on every call, so any reassignment of it affects URLs built afterwards.
        // Values already stored are not affected.
        sb.append(ESNConstants.URL_INVOKE).append(url).append(EXT_JSON);
        return sb.toString();
    }

    /**
     * Same base as getUrl but without the ".json" suffix. For example, "qz/setDefaultQz" becomes
     * URL_INVOKE + "qz/setDefaultQz".
     */
    public static String generateUrl(String url)
    {
        StringBuilder sb = new StringBuilder();
        // Paths passed here carry no leading slash, so URL_INVOKE is expected to supply the
        // separator.
        sb.append(ESNConstants.URL_INVOKE).append(url);
        return sb.toString();
    }

    /**
     * Only URL_APP_COLLECTION uses this builder.
     */
    public static String getDataCollectionUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_DATACOLLECTION).append(url);
        // Returns the base followed directly by the path.
        return sb.toString();
    }

    /**
     * Shared by the subscription, public-space, scene and smart-guide fields. None of them get a
     * suffix.
     */
    public static String getPubUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNConstants.URL_PUB).append(url);
        // Returns URL_PUB followed directly by the path.
        return sb.toString();
    }

    /**
     * The promotion fields go through ESNUrlConstants.URL_DATACOLLECTION_PREFIX. That is a
     * different constant from ESNConstants.URL_DATACOLLECTION, which getDataCollectionUrl uses.
     */
    public static String getPromotionUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.URL_DATACOLLECTION_PREFIX).append(url);
        // Returns that prefix followed directly by the path.
        return sb.toString();
    }

    /**
     * Used by the meeting and PDF auth-code fields.
     */
    public static String getLightAppUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.LIGHT_APP_BASE_URL).append(url);
        // Returns LIGHT_APP_BASE_URL followed directly by the path.
        return sb.toString();
    }

    /**
     * Chooses the base from the current qz id on every call. When called from a static
     * initializer, the id at class-load time decides the result for good.
     */
    public static String getSignUrl(String url){
        String baseUrl = ESNConstants.URL_SIGN;
        // Exact match on 86114 only. Any other id, including one not yet set, falls through to
        // ESNConstants.URL_SIGN.
        if(UserInfoManager.getInstance().getQzId() == 86114){
            //公网
            baseUrl = "http://203.0.113.10/signin/";
        }
        // The fixed host above ends with "/", which matches the slash-less paths the sign fields
        // pass in, such as "noticeConfig/set50".
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append(url);
        // Returns the chosen base followed directly by the path.
        return sb.toString();
    }

    /**
     * Same qz id test as getSignUrl, but this base is given without a trailing slash. That matches
     * the DiWork paths, which all begin with "/".
     */
    public static String getDiworkSignUrl(String url){
        String baseUrl = ESNUrlConstants.DIWORK_SIGN_BASE_URL;
        // Read on every call, so the static fields built through this method keep the id seen at
        // class initialization.
        if(UserInfoManager.getInstance().getQzId() == 86114){
            //公网测试
            baseUrl = "http://203.0.113.10/signin";
        }

        // For example, "/attend-sign/noticeConfig/get50" is appended right after the chosen base.
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append(url);
        // Returns the combined string without further changes.
        return sb.toString();
    }

    /**
     * Used both for the resource update patch, which has two format slots, and for the plugin info
     * URL, which has one. Placeholders are left for String.format in the caller.
     */
    public static String getUpdateUrl(String url){
        String baseUrl = ESNUrlConstants.RESOURCE_UPDATE_URL;
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append(url);
        // Returns RESOURCE_UPDATE_URL followed directly by the path.
        return sb.toString();
    }

    /**
     * Only GET_RESOURCE_APP_GRAY_UPDATE_PATCH uses this builder.
     */
    public static String getGrayUpdateUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.RESOURCE_APP_GRAY_UPDATE_URL).append(url);
        // Returns RESOURCE_APP_GRAY_UPDATE_URL followed directly by the path.
        return sb.toString();
    }

    public static void setTodoCenterServer(String serverHost){
        todoCenterServer = serverHost ;
    }

    /**
     * getHhtQrUrl, getGzipAppLatestResUrl, getJSAuthUrl and getOpenAPIUrl all prepend
     * OPEN_API_BASE_URL the same way. They differ only in the path their callers pass.
     */
    public static String getHhtQrUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.OPEN_API_BASE_URL).append(url);
        // Returns OPEN_API_BASE_URL followed directly by the path.
        return sb.toString();
    }

    /**
     * Same OPEN_API_BASE_URL prefix as getHhtQrUrl.
     */
    public static String getGzipAppLatestResUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.OPEN_API_BASE_URL).append(url);
        // Returns OPEN_API_BASE_URL followed directly by the path.
        return sb.toString();
    }

    /**
     * Reads the exclusive domain from UserInfoManager on each call. No static field uses this
     * builder, so results follow the current user.
     */
    public static String getExclusiveDomainUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(UserInfoManager.getInstance().getExclusiveDomain()).append(url);
        // Returns the exclusive domain followed directly by the path.
        return sb.toString();
    }

    /**
     * Same OPEN_API_BASE_URL prefix as the helpers above.
     */
    public static String getJSAuthUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.OPEN_API_BASE_URL).append(url);
        // Returns OPEN_API_BASE_URL followed directly by the path.
        return sb.toString();
    }

    /**
     * A general-purpose entry onto the same OPEN_API_BASE_URL base.
     */
    public static String getOpenAPIUrl(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(ESNUrlConstants.OPEN_API_BASE_URL).append(url);
        // Returns OPEN_API_BASE_URL followed directly by the path.
        return sb.toString();
    }

    /**
     * Builds the file-upload address, with the access token appended as a query value. Every value
     * comes from UserInfoManager at call time, so the URL follows the user signed in at that
     * moment.
     */
    public static String getBridgeUploadFileUrl(){
        // The token starts as "" so that, when no YHT info exists, the URL ends with
        // "yht_access_token=" and has an empty value.
        String serverUrl, yhtAccessToken = "";
        // May be null. The check below decides whether a token is taken from it.
        ExclusiveInfo.YhtInfo exclusiveYhtInfo = UserInfoManager.getInstance().getExclusiveYhtInfo();

        if(exclusiveYhtInfo != null){
            // The token is concatenated as returned, with no URL encoding applied.
            yhtAccessToken = exclusiveYhtInfo.getYht_access_token();
        }

        //判断apcom服务是否单独部署
        if(UserInfoManager.getInstance().getExclusiveIpInfo()!= null
            && !TextUtils.isEmpty(UserInfoManager.getInstance().getExclusiveIpInfo().getIuapApcomFile())){
            // Used only when exclusive IP info exists and its apcom file host is non-empty, for
            // example host + "/rest/v1/server/file/upload?yht_access_token=".
            serverUrl = UserInfoManager.getInstance().getExclusiveIpInfo().getIuapApcomFile()
                        + "/rest/v1/server/file/upload?yht_access_token=";
        }else {
            // Fallback when the IP info is missing or its apcom host is empty. This path adds the
            // "/cooperation" prefix onto the exclusive domain.
            serverUrl = UserInfoManager.getInstance().getExclusiveDomain()
                        + "/cooperation/rest/v1/server/file/upload?yht_access_token=";
        }

       // Appends the token, or "", after the "=" already placed at the end of serverUrl.
       return  serverUrl + yhtAccessToken;
    }

}
