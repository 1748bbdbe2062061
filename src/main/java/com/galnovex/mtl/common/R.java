package com.galnovex.mtl.common;

/**
 * @ClassName R
 * @Description 本地资源管理
 */

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }


        /**
         * 按钮背景
         */
        public static final int button_left_select_bg = 2131165370;
        public static final int button_right_select_bg = 2131165373;
        public static final int dialog_bg = 2131165460;
        public static final int bg_welcome = 2131165352;

    }

    public static final class style {
        private style() {
        }

        /**
         * 全屏显示
         */
        public static final int FullScreen = 2131689664;
        /**
         * 设置公用style
         */
        public static final int CommonDialogStyle = 2131689651;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_privacy = 2131361930;
    }

    public static final class string {
        private string() {
        }

        public static final int AGREEMENT_TITLE = 2131623942;
        public static final int AGREEMENT_POLICY_NAME = 2131623941;
        public static final int AGREEMENT_AGREE = 2131623936;
        public static final int AGREEMENT_DISAGREE = 2131623939;
        public static final int AGREEMENT_POLICY = 2131623940;
        public static final int AGREEMENT_ALERT = 2131623937;
        public static final int AGREEMENT_CONTENT = 2131623938;
        public static final int AGREEMENT_TOAST = 2131623943;

        /**
         * 下载和更新的rescde
         */
        public static final int MTL_UPDATE_TITLE = 2131623955;
        public static final int MTL_UPDATE_BTN = 2131623952;
        public static final int MTL_CANCEL_BTN_TEXT = 2131623947;
        public static final int MTL_UPDATE_STR_1 = 2131623953;
        public static final int MTL_UPDATE_STR_2 = 2131623954;

        public static final int MTL_SELECT_BROWSER = 2131623951;


        public static final int MTL_PERMISSIONS_PHONE_STATUES_INFO = 2131623949;
        public static final int MTL_PERMISSIONS_STORAGE_INFO = 2131623950;
        public static final int MTL_PERMISSIONS_PHONE_INFO = 2131623948;
    }

    public static final class id {
        private id() {
        }

        public static final int agreeTv = 2131230792;
        public static final int contentTv = 2131230903;
        public static final int disAgreeTv = 2131230937;
        public static final int titleTv = 2131231465;
    }
}
