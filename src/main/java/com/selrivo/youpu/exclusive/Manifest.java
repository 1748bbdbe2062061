/*
 * Constant permission name strings for this package, grouped in a nested permission class so
 * callers refer to them as Manifest.permission.NAME.
 */
package com.selrivo.youpu.exclusive;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.selrivo.youpu.exclusive.permission.MIPUSH_RECEIVE";

        public static final String PUSH_BROADCAST_PERSISSION = "com.selrivo.youpu.exclusive.permission.PUSH_BROADCAST_PERSISSION";
        public static final String PROCESS_PUSH_MSG = "com.selrivo.youpu.exclusive.permission.PROCESS_PUSH_MSG";
        public static final String C2D_MESSAGE = "com.selrivo.youpu.exclusive.permission.C2D_MESSAGE";
        /**
         * This name places "push" before "permission", so its prefix differs from the other
         * constants.
         */
        public static final String MESSAGE = "com.selrivo.youpu.exclusive.push.permission.MESSAGE";
        public static final String PUSH_PROVIDER = "com.selrivo.youpu.exclusive.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.selrivo.youpu.exclusive.permission.PUSH_WRITE_PROVIDER";
    }
}
