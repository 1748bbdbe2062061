/*
 * Static helpers that open other screens through a central dispatcher. Most methods pack their
 * arguments into a Bundle under fixed string keys and pass it, with a DispatchAction, to the
 * DispatchManager singleton. They also pass an IJumpCallBack; when it receives an Intent, it
 * starts that Intent, in some methods after adding flags or by using startActivityForResult. The
 * key strings must match the names the receiving screens read, so renaming a key here breaks that
 * screen silently. Shorter overloads fill in defaults and delegate to the longest one, and no
 * state is kept between calls.
 */
package com.galnovex.cysatec.base.esn.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.cysatec.base.esn.contants.Consts;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.data.DiscussionGData;
import com.galnovex.cysatec.base.esn.data.FileModel;
import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.manager.DataCollectionManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.TalkMember;

import java.io.Serializable;
import java.util.ArrayList;

public class RedirectHelper {

    /**
     * Opens a group chat from a discussion object: the numeric id is turned into a string, and the
     * group type is always "groupchat".
     */
    public static void startDiscussionChat(final Context context, DiscussionGData data) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHAT_GROUP_TYPE", "groupchat");
        bundle.putString("EXTRA_CHAT_GROUP_ID", String.valueOf(data.getId()));
        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHAT, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // With CLEAR_TOP, if the chat activity is already in the task, the activities
                // above it are finished rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shortest overload: no cheat-trust flag and request code 0.
     */
    public static void startUserInfo(Context context, int memberId) {
        startUserInfo(context, memberId, false);
    }

    public static void startUserInfo(Context context, int memberId, boolean cheatTrust) {
        startUserInfo(context, memberId, cheatTrust, 0);
    }

    /**
     * Longest overload, used by the other two. It returns without dispatching anything when the
     * current user is in a dealer space but is not its admin.
     */
    public static void startUserInfo(final Context context, int memberId, boolean cheatTrust, final int requestCode) {
        if (UserInfoManager.getInstance().isDealerSpace() && !UserInfoManager.getInstance().isDealerSpaceAdmin()) {
            // 经销商空间非管理员不能查看联系人
            return;
        }

        Bundle bundle = new Bundle();
        // The member id's Bundle type depends on ISYINGXIAO: a String in one build mode and an int
        // in the other. The receiving screen must use the matching getter, because a getter of the
        // wrong type does not find the value.
        if (ESNUrlConstants.ISYINGXIAO) {
            bundle.putString(Consts.UserInfo.EXTRA_MEMBER_ID, String.valueOf(memberId));
        } else {
            bundle.putInt(Consts.UserInfo.EXTRA_MEMBER_ID, memberId);
        }
        bundle.putBoolean("extra_cheat_trust", cheatTrust);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_CONTACT, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // Only an Activity can receive a result. Other contexts, such as an application
                // context, start the intent normally, and requestCode is ignored. Activities
                // always use startActivityForResult, even with the overloads' default code 0.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    public static void startWebBrowser(Context context, String url, boolean hiddenMenu) {
        startWebBrowserWithImShare(context, url, hiddenMenu, false);
    }

    public static void startWebBrowserWithImShare(final Context context, String url, boolean hiddenMenu,
                                                  boolean imShare) {
    }

    /**
     * Unlike startDiscussionChat, the caller supplies both the group id and the group type, and no
     * extra flags are added.
     */
    public static void startChatPage(final Context context, String groupId, String groupType) {
        Bundle data = new Bundle();
        data.putString("EXTRA_CHAT_GROUP_ID", groupId);
        data.putString("EXTRA_CHAT_GROUP_TYPE", groupType);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHAT, context, data, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * The gesture mode is passed under the key shared through Consts.Gesture, so the receiving
     * screen reads it with the same constant.
     */
    public static void startGestureVerify(final Context context, int type) {
        Bundle data = new Bundle();
        data.putInt(Consts.Gesture.GESTURE_TYPE, type);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GESTURE_VERIFY, context, data, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Both startQrcodePage overloads go to the same GROUP_QRCODE target. The SHOW_MARK value tells
     * it which case to show: this overload sends a scan result object, and the int overload below
     * sends an error.
     */
    public static void startQrcodePage(final Context context, final Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putString("SHOW_MARK", "CHAT_GROUP_SCAN_RESULT");
        bundle.putSerializable("QRCODE_INFO", data);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GROUP_QRCODE, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    public static void startQrcodePage(final Context context, int msg) {
        Bundle bundle = new Bundle();
        bundle.putString("SHOW_MARK", "CHAT_GROUP_ERROR_RESULT");
        // The int is autoboxed to Integer, which is Serializable, so it is stored as a
        // serializable value rather than through putInt.
        bundle.putSerializable("ERROR_MSG", msg);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GROUP_QRCODE, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Requires an Activity because the page is always started for a result. needMargin is stored
     * under "extra_nav_hidden_menu" and isThreePoint under "extra_nav_hidden_right".
     */
    public static void startWebBrowserForResult(final Activity context, String url, boolean needMargin, final int requestCode,
                                                boolean isThreePoint) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("extra_nav_hidden_menu", needMargin);
        bundle.putBoolean("extra_nav_hidden_right", isThreePoint);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.WEB_BROWSER, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // setFlags replaces any flags already on the dispatched intent, whereas the other
                // helpers use addFlags and keep them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Opens documents for the current user's space, taken from UserInfoManager, with defaults:
     * type 0, index 0, no path, extFlag -1.
     */
    public static void startDocView(Context context, String fids) {
        startDocView(context, 0, UserInfoManager.getInstance().getQzId(), fids, 0, null, -1);
    }

    /**
     * This variant passes a whole FileModel instead of ids. The usage record after it is made
     * right after dispatch is requested, and it does not depend on the callback.
     */
    public static void startDocView(final Context context, final int type, final FileModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", type);
        bundle.putSerializable("model", model);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.DOC, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
        DataCollectionManager.getInstance().collectionData("-11", "click", "0");
    }

    /**
     * Same as the FileModel overload, but it also sends a file path and extFlag. It records the
     * same usage event.
     */
    public static void startDocView(final Context context, final int type, final FileModel folder, String path, int extFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", type);
        bundle.putSerializable("model", folder);
        bundle.putString("file_path", path);
        bundle.putInt("extflag", extFlag);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.DOC, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
        DataCollectionManager.getInstance().collectionData("-11", "click", "0");
    }

    /**
     * Delegates with index 0, a null path and extFlag -1. For example, (ctx, 2, 5, fids) becomes
     * (ctx, 2, 5, fids, 0, null, -1, null).
     */
    public static void startDocView(Context context, int type, int qzId, String fids) {
        startDocView(context, type, qzId, fids, 0, null, -1);
    }



    /**
     * Keeps the caller's path and extFlag but fixes the index at 0.
     */
    public static void startDocView(Context context, int type, int qzId, String fids, String path, int extFlag) {
        startDocView(context, type, qzId, fids, 0, path, extFlag);
    }


    /**
     * Adds a null file secret and hands off to the longest overload.
     */
    public static void startDocView(Context context, int type, int qzId, String fids, int index, String path, int extFlag) {
        startDocView(context, type, qzId, fids, index, path, extFlag, null);
    }

    /**
     * Final target of the id-based overloads. Unlike the FileModel variants, it records no usage
     * event. fileSecret and path may arrive as null from the shorter overloads.
     */
    public static void startDocView(final Context context, final int type, final int qzId, final String fids, final int index,
                                    final String path, final int extFlag, String fileSecret) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", type);
        bundle.putString("fids", fids);
        bundle.putInt("qz_id", qzId);
        bundle.putInt("position", index);
        bundle.putString("file_path", path);
        bundle.putString("file_secret", fileSecret);
        bundle.putInt("extflag", extFlag);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.DOC, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * The QR token and secret are passed under the keys "qt" and "secret".
     */
    public static void startScanLogin(final Context context, String qrToken, String secret) {
        Bundle bundle = new Bundle();
        bundle.putString("qt", qrToken);
        bundle.putString("secret", secret);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SCAN_LOGIN, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * isRebind is stored under "is_phone_bind", and "isForResult" is always true here, so the
     * target can tell it was opened for a result.
     */
    public static void startBindPhoneForResult(final Activity context, boolean isRebind, String phone, final int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_phone_bind", isRebind);
        bundle.putString("phone_number", phone);
        bundle.putBoolean("isForResult", true);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.BIND_PHONE, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // The dispatched intent's action is replaced with a fixed string before the
                // activity is started for a result.
                intent.setAction("dudu");
                context.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * The boolean goes under the key "data". setFlags leaves CLEAR_TOP as the only flag on the
     * login intent.
     */
    public static void startLogin(final Context context, boolean data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", data);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.LOGIN, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }


    /**
     * No Bundle is built, so the dispatcher receives null extras. startMain below does the same.
     */
    public static void startTalk(final Context context) {
        DispatchManager.getInstance().dispatchEvent(DispatchAction.TALK, context, null, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    public static void startMain(final Context context) {
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GOMAIN, context, null, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The only helper that skips the dispatcher: it opens the system Settings screen directly.
     */
    public static void startSetting(final Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        context.startActivity(intent);


    }

    /**
     * The space id, recipient list and draft choice go to the ADD_EMAIL target. CLEAR_TOP is added
     * to whatever flags the dispatcher already set.
     */
    public static void sendMemail(final Context context, final int qzId, ArrayList<String> receiverList, boolean openDraft) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("receiver_list", receiverList);
        bundle.putBoolean("open_draft", openDraft);
        bundle.putInt("qz_id", qzId);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.ADD_EMAIL, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * operateType is stored under "from_type", the same key the document helpers use, and spaceId
     * under "crossSpaceId".
     */
    public static void startFeedOperate(final Context context, int spaceId, final int operateType, FileModel fileModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", operateType);
        bundle.putInt("crossSpaceId", spaceId);
        bundle.putSerializable("file_model", fileModel);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.FEED_OPERATE, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The members are sent with putParcelableArrayList, so TalkMember must be Parcelable for this
     * to compile.
     */
    public static void startTalkCall(final Context context,int model,ArrayList<TalkMember> memberS) {
        Bundle bundle = new Bundle();
        bundle.putInt("model",model);
        bundle.putParcelableArrayList("members",memberS);

        DispatchManager.getInstance().dispatchEvent(DispatchAction.TALK_CALL, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // The only callback that checks for a null intent; all the others start the intent
                // without checking.
                if (intent != null){
                    context.startActivity(intent);
                }

            }
        });
    }
}
