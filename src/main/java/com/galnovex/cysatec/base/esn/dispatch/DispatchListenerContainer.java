/*
 * Holds one optional listener per feature area. The nested Builder assembles it once, and
 * DispatchManager, in the same package, then reads its package-private final fields directly. Each
 * Builder setter stores a reference and returns the Builder for chaining, and build copies the
 * current references into a new container. A listener that is never set stays null, and
 * DispatchManager skips the matching actions, so an app wires up only the features it supports.
 */
package com.galnovex.cysatec.base.esn.dispatch;

public class DispatchListenerContainer {

    /**
     * Serves MAIN and MAIN_SPORT. Its methods return nothing, unlike the other listeners, so those
     * two actions never lead to a jump.
     */
    final IMainListener mainListener;

    final IFeedListener mFeedListener;

    /**
     * Backs six actions: SELECT_CONTACTS, VIEW_CONTACT, VIEW_GROUP, VIEW_DEPT, VIEW_LABEL and
     * INVITE_CONTACT.
     */
    final IContactListener mContactListener;

    final IEmailListener mEmailListener;

    final IChatListener mChatListener;

    /**
     * Shared by TALK_CALL and TALK, which reach different methods on it.
     */
    final ICallListener mCallListener;

    final IBindListener mBindListener;

    final IAppListener mAppListener;

    final IOfflineListener mOfflineListener;

    final IGomainListener mGomainListener;

    final INoticeListener mNoticeListener;

    final IUserListener mUserListener;

    final IWebBrowserListener mWebBrowserListener;

    final IDocListener mDocListener;

    /**
     * Shared by CHOOSE_MAP and SHOW_MAP.
     */
    final IChooseMapListener mChooseMapListener;

    final IEditTaskListener mEditTaskListener;

    final IScanLoginListener mScanLoginListener;

    final IGestureVerifyListener mGestureVerifyListener;

    final IGroupQrcodeListener mGroupQrcodeListener;

    final IChooseLibraryFileListener mChooseLibraryFileListener;

    final IChooseTransportFileListener mChooseTransportFileListener;

    final IChooseLocalFileListener mChooseLocalFileListener;

    final IShareEsnListener mShareEsnListener;

    /**
     * Read when START_IM_MEMBER is dispatched.
     */
    final IChooseImMemberListener mImMemberListener;

    /**
     * Private, so a container can only come from Builder.build. The fields are final, so changing
     * a listener means building a new container and passing it to DispatchManager.init again.
     */
    private DispatchListenerContainer(Builder builder) {
        this.mainListener = builder.mainListener;
        this.mFeedListener = builder.feedListener;
        this.mContactListener = builder.contactListener;
        this.mEmailListener = builder.emailListener;
        this.mChatListener = builder.chatListener;
        this.mCallListener = builder.callListener;
        this.mBindListener = builder.bindListener;
        this.mAppListener = builder.appListener;
        this.mOfflineListener = builder.offlineListener;
        this.mGomainListener = builder.gomainListener;
        this.mNoticeListener = builder.noticeListener;
        this.mUserListener = builder.userListener;
        this.mWebBrowserListener = builder.webBrowserListener;
        this.mDocListener = builder.mDocListener;
        this.mChooseMapListener = builder.chooseMapListener;
        this.mEditTaskListener = builder.editTaskListener;
        this.mScanLoginListener = builder.scanLoginListener;
        this.mGestureVerifyListener = builder.gestureVerifyListener;
        this.mGroupQrcodeListener = builder.groupQrcodeListener;
        this.mChooseLibraryFileListener = builder.chooseLibraryFileListener;
        this.mChooseTransportFileListener = builder.chooseTransportFileListener;
        this.mChooseLocalFileListener = builder.chooseLocalFileListener;
        this.mShareEsnListener = builder.shareEsnListener;
        this.mImMemberListener = builder.mImMemberListener;
    }


    /**
     * Slots start null, and each setter overwrites its own slot. Calling a setter twice keeps only
     * the last listener, and passing null leaves that feature unwired in the built container.
     */
    public static class Builder {
        /**
         * Package-private, unlike its siblings, so code in this package can assign it without
         * going through setMainListener.
         */
        IMainListener mainListener;
        private IFeedListener feedListener;
        private IContactListener contactListener;
        private IEmailListener emailListener;
        private IChatListener chatListener;
        private ICallListener callListener;
        private IBindListener bindListener;
        private IAppListener appListener;
        private IOfflineListener offlineListener;
        private IGomainListener gomainListener;
        private INoticeListener noticeListener;
        private IUserListener userListener;
        private IWebBrowserListener webBrowserListener;
        private IDocListener mDocListener;
        private IChooseMapListener chooseMapListener;
        private IEditTaskListener editTaskListener;
        private IScanLoginListener scanLoginListener;
        private IGestureVerifyListener gestureVerifyListener;
        private IGroupQrcodeListener groupQrcodeListener;
        private IChooseLibraryFileListener chooseLibraryFileListener;
        private IChooseTransportFileListener chooseTransportFileListener;
        private IChooseLocalFileListener chooseLocalFileListener;
        private IShareEsnListener shareEsnListener;
        private IChooseImMemberListener mImMemberListener;//点击群成员跳转到查看群成员列表


        public Builder setGroupQrcodeListener(IGroupQrcodeListener groupQrcodeListener) {
            this.groupQrcodeListener = groupQrcodeListener;
            return this;
        }

        public Builder setFeedListener(IFeedListener feedListener) {
            this.feedListener = feedListener;
            return this;
        }

        public Builder setMainListener(IMainListener mainListener) {
            this.mainListener = mainListener;
            return this;
        }

        public Builder setContactListener(IContactListener contactListener) {
            this.contactListener = contactListener;
            return this;
        }

        public Builder setEmailListener(IEmailListener emailListener) {
            this.emailListener = emailListener;
            return this;
        }

        public Builder setChatListener(IChatListener chatListener) {
            this.chatListener = chatListener;
            return this;
        }

        public Builder setCallListener(ICallListener callListener) {
            this.callListener = callListener;
            return this;
        }

        public Builder setBindListener(IBindListener bindListener) {
            this.bindListener = bindListener;
            return this;
        }

        public Builder setAppListener(IAppListener appListener) {
            this.appListener = appListener;
            return this;
        }

        public Builder setOfflineListener(IOfflineListener offlineListener) {
            this.offlineListener = offlineListener;
            return this;
        }

        public Builder setGomainListener(IGomainListener gomainListener) {
            this.gomainListener = gomainListener;
            return this;
        }

        public Builder setNoticeListener(INoticeListener noticeListener) {
            this.noticeListener = noticeListener;
            return this;
        }

        public Builder setUserListener(IUserListener userLisenter) {
            this.userListener = userLisenter;
            return this;
        }

        public Builder setWebBrowserListener(IWebBrowserListener weblistener) {
            this.webBrowserListener = weblistener;
            return this;
        }

        public Builder setDocListener(IDocListener docListener) {
            this.mDocListener = docListener;
            return this;
        }

        public Builder setChooseMapListener(IChooseMapListener chooseMapListener) {
            this.chooseMapListener = chooseMapListener;
            return this;
        }

        public Builder setEditTaskListener(IEditTaskListener editTaskListener) {
            this.editTaskListener = editTaskListener;
            return this;
        }

        public Builder setScanLoginListener(IScanLoginListener scanLoginListener) {
            this.scanLoginListener = scanLoginListener;
            return this;
        }

        public Builder setGestureVerifyListener(IGestureVerifyListener gestureVerifyListener) {
            this.gestureVerifyListener = gestureVerifyListener;
            return this;
        }

        public Builder setChooseLibraryFileListener(IChooseLibraryFileListener chooseLibraryFileListener) {
            this.chooseLibraryFileListener = chooseLibraryFileListener;
            return this;
        }

        public Builder setChooseTransportFileListener(IChooseTransportFileListener chooseTransportFileListener) {
            this.chooseTransportFileListener = chooseTransportFileListener;
            return this;
        }

        public Builder setChooseLocalFileListener(IChooseLocalFileListener chooseLocalFileListener) {
            this.chooseLocalFileListener = chooseLocalFileListener;
            return this;
        }

        public Builder setShareEsnListener(IShareEsnListener shareEsnListener) {
            this.shareEsnListener = shareEsnListener;
            return this;
        }

        /**
         * Fills the slot that DispatchManager reads for START_IM_MEMBER.
         */
        public Builder setChooseImMemberListner(IChooseImMemberListener imMemberListner) {
            this.mImMemberListener = imMemberListner;
            return this;
        }

        /**
         * Each call makes a fresh container from the current slots. Setters called afterwards do
         * not change containers that were already built.
         */
        public DispatchListenerContainer build() {
            return new DispatchListenerContainer(this);
        }
    }
}
