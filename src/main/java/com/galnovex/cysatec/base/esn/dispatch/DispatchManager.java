/*
 * Routes a DispatchAction to the listener registered for it. When that listener yields an Intent,
 * it hands the Intent to the caller's IJumpCallBack, which performs the jump. The single
 * process-wide instance comes from getInstance, and init must install a DispatchListenerContainer
 * before any dispatch has an effect; until then dispatchEvent returns at once. Listener fields are
 * read straight from the container, and each is checked for null, so which actions work depends on
 * which Builder setters the host called.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DispatchManager {

    /**
     * Null until init receives a non-null container. A later init replaces the whole container
     * rather than merging listeners into it.
     */
    private DispatchListenerContainer container;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile DispatchManager mInstance;

    private DispatchManager() {
    }

    public static DispatchManager getInstance() {
        if (mInstance == null) {
            synchronized (DispatchManager.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // only the first thread to enter creates the instance.
                if (mInstance == null) {
                    mInstance = new DispatchManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null argument is ignored, so init cannot clear the container; the previous container stays
     * in effect.
     */
    public synchronized void init(DispatchListenerContainer container) {
        if (container == null) return;
        this.container = container;
    }

    /**
     * 功能：按 action 调用对应的监听器，得到 Intent 后交给 callback 跳转
     *
     * @param action
     * @param mContext
     * @param bundle
     * @param callback
     */
    public void dispatchEvent(DispatchAction action, Context mContext, Bundle bundle, IJumpCallBack callback) {
        // Before init, nothing is dispatched and the callback is never invoked.
        if (container == null) return;
        Intent ret = null;
        // A null action throws NullPointerException here, because a Java switch on an enum
        // dereferences the value.
        switch (action) {
            // MAIN and MAIN_SPORT call the listener directly and leave ret null, so they never
            // reach the callback.
            case MAIN:
                if (container.mainListener != null) {
                    container.mainListener.onFront(mContext);
                }
                break;
            case MAIN_SPORT:
                if (container.mainListener != null) {
                    container.mainListener.runSportTask(mContext);
                }
                break;
            // The bundle is passed to the listener unchecked, exactly as the caller supplied it,
            // including null.
            case SELECT_CONTACTS:
                if (container.mContactListener != null) {
                    ret = container.mContactListener.selectContacts(mContext, bundle);
                }
                break;
            case VIEW_CONTACT:
                if (container.mContactListener != null) {
                    ret = container.mContactListener.viewContact(mContext, bundle);
                }
                break;
            case VIEW_GROUP:
                if (container.mContactListener != null) {
                    ret = container.mContactListener.viewGroup(mContext, bundle);
                }
                break;
            case VIEW_DEPT:
                if (container.mContactListener != null) {
                    ret = container.mContactListener.viewDept(mContext, bundle);
                }
                break;
            case VIEW_LABEL:
                if (container.mContactListener != null) {
                    ret = container.mContactListener.viewLabel(mContext, bundle);
                }
                break;
            case INVITE_CONTACT:
                if (container.mContactListener != null) {
                    ret = container.mContactListener.inviteContact(mContext, bundle);
                }
                break;
            case ADD_EMAIL:
                if (container.mEmailListener != null) {
                    ret = container.mEmailListener.addEmail(mContext, bundle);
                }
                break;
            case CHAT:
                if (container.mChatListener != null) {
                    ret = container.mChatListener.getChatIntent(mContext, bundle);
                }
                break;
            case FEED_OPERATE:
                if (container.mFeedListener != null) {
                    ret = container.mFeedListener.getFeedIntent(mContext, bundle);
                }
                break;
            // TALK_CALL and TALK share the call listener but call different methods on it.
            case TALK_CALL:
                if (container.mCallListener != null) {
                    ret = container.mCallListener.call(mContext, bundle);
                }
                break;
            case TALK:
                if (container.mCallListener != null) {
                    ret = container.mCallListener.talk(mContext, bundle);
                }
                break;
            case BIND_PHONE:
                if (container.mBindListener != null) {
                    ret = container.mBindListener.bindPhone(mContext, bundle);
                }
                break;
            case OPEN_APP:
                if (container.mAppListener != null) {
                    ret = container.mAppListener.openApp(mContext, bundle);
                }
                break;
            case OFFLINE:
                if (container.mOfflineListener != null) {
                    ret = container.mOfflineListener.offline(mContext, bundle);
                }
                break;
            case GOMAIN:
                if (container.mGomainListener != null) {
                    ret = container.mGomainListener.goMain(mContext, bundle);
                }
                break;
            case VIEW_NOTICE:
                if (container.mNoticeListener != null) {
                    ret = container.mNoticeListener.openNotice(mContext, bundle);
                }
                break;
            case LOGIN:
                if (container.mUserListener != null) {
                    ret = container.mUserListener.getLoginIntent(mContext, bundle);
                }
                break;
            case WEB_BROWSER:
                if (container.mWebBrowserListener != null) {
                    ret = container.mWebBrowserListener.getWebBrowserIntent(mContext, bundle);
                }
                break;
            case DOC:
                if (container.mDocListener != null) {
                    ret = container.mDocListener.getDocIntent(mContext, bundle);
                }
                break;
            case CHOOSE_MAP:
                if (container.mChooseMapListener != null) {
                    ret = container.mChooseMapListener.chooseMap(mContext, bundle);
                }
                break;
            case SHOW_MAP:
                if (container.mChooseMapListener != null) {
                    ret = container.mChooseMapListener.showMap(mContext, bundle);
                }
                break;
            case EDIT_TASK:
                if (container.mEditTaskListener != null) {
                    ret = container.mEditTaskListener.editTask(mContext, bundle);
                }
                break;
            case SCAN_LOGIN:
                if (container.mScanLoginListener != null) {
                    ret = container.mScanLoginListener.getScanLogin(mContext, bundle);
                }
                break;
            case GESTURE_VERIFY:
                if (container.mGestureVerifyListener != null) {
                    ret = container.mGestureVerifyListener.getGestureVerify(mContext, bundle);
                }
                break;
            case GROUP_QRCODE:
                if (container.mGroupQrcodeListener != null) {
                    ret = container.mGroupQrcodeListener.getGroupQrcode(mContext, bundle);
                }
                break;
            case CHOOSE_LIBRARY_FILE:
                if (container.mChooseLibraryFileListener != null) {
                    ret = container.mChooseLibraryFileListener.chooseLibraryFile(mContext, bundle);
                }
                break;
            case CHOOSE_TRANSPORT_FILE:
                if (container.mChooseTransportFileListener != null) {
                    ret = container.mChooseTransportFileListener.chooseTransportFile(mContext, bundle);
                }
                break;
            case CHOOSE_LOCAL_FILE:
                if (container.mChooseLocalFileListener != null) {
                    ret = container.mChooseLocalFileListener.chooseLocalFile(mContext, bundle);
                }
                break;
            case SHARE_ESN:
                if (container.mShareEsnListener != null) {
                    ret = container.mShareEsnListener.shareToEsn(mContext, bundle);
                }
                break;
            case START_IM_MEMBER://群成员
                if (container.mImMemberListener != null) {
                    ret = container.mImMemberListener.chooseImMember(mContext, bundle);
                }
                break;
            // Any constant without its own case lands here and leaves ret null.
            default:
                break;
        }
        // The jump happens only when a listener was registered, it returned a non-null Intent, and
        // a callback was supplied. For example, VIEW_GROUP with a contact listener whose viewGroup
        // returns Intent i calls callback.onJump(i) once; if viewGroup returns null, nothing
        // happens.
        if (ret != null && callback != null) {
            callback.onJump(ret);
        }
    }


}
