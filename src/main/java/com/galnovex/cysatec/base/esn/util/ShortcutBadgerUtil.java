/*
 * Pushes an unread count to the launcher icon badge through the ShortcutBadger library. The call
 * is skipped while ESNUrlConstants.ISYINGXIAO is true, and also on devices whose
 * Build.MANUFACTURER equals one excluded maker, compared ignoring case.
 */
package com.galnovex.cysatec.base.esn.util;

import android.os.Build;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ShortcutBadgerUtil {

    public static void updateBadgeCount(int count) {

        // ISYINGXIAO 为真时不更新角标
        if (ESNUrlConstants.ISYINGXIAO) {
            return;
        }

        // 小米设备不通过 ShortcutBadger 更新角标
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.applyCount(ESNBaseApplication.getContext(), count);
        }
    }

}
