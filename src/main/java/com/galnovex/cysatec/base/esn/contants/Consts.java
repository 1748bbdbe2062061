/*
 * Holds only static final string constants in nested final classes. Every class here has a private
 * constructor and no instance members, so the constants are reached by name alone, as in
 * Consts.Bridge.BASE64_IMAGE_PATH.
 */
package com.galnovex.cysatec.base.esn.contants;

/**
 * Keys and paths shared between the ESN screens and the JS bridges, grouped by feature.
 */
public final class Consts {

    /**
     * JS bridge storage.
     */
    public static final class Bridge {
        /**
         * Folder, under StorageUtil's storage root, of the images saved by the Base64 image
         * bridges; a tenant's images go into a subfolder named after the tenant id.
         */
        public static final String BASE64_IMAGE_PATH = "base64image";

        private Bridge() {
        }
    }

    /**
     * Gesture password screens.
     */
    public static final class Gesture {
        /** Int extra: what the gesture screen is opened for (verify, set, ...). */
        public static final String GESTURE_TYPE = "gesture_type";

        private Gesture() {
        }
    }

    /**
     * Contact detail screens.
     */
    public static final class UserInfo {
        /** Extra holding the member id of the contact to show (same key as Constants). */
        public static final String EXTRA_MEMBER_ID = Constants.EXTRA_MEMBER_ID;

        private UserInfo() {
        }
    }

    private Consts() {
    }
}
