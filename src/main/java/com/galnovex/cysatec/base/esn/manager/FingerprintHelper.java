/*
 * Reports what fingerprint support the device has and keeps the flags that decide when fingerprint
 * unlock is required. getFingerprintType queries the system FingerprintManager. SpManager stores a
 * per-user enable switch and two app-wide flags, app started and background time exceeded, in
 * shared preferences. needFingerprintAuth asks for authentication when the switch is on and either
 * flag is set, and fingerprintAuthSuccess clears both flags.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.Util;

public class FingerprintHelper {

  /**
   * Checks run in this order: below API 23 or no service gives NOT_SUPPORT, then no hardware, then
   * no enrolled fingerprints, and otherwise HAS_FINGER.
   */
  public static FingerprintType getFingerprintType() {
    // 6.0以下
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return FingerprintType.NOT_SUPPORT;
    }

    FingerprintManager fm = (FingerprintManager) ESNBaseApplication.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
    if (fm == null) return FingerprintType.NOT_SUPPORT;
    if (!fm.isHardwareDetected()) return FingerprintType.NO_FINGER_HARDWARE;
    if (!fm.hasEnrolledFingerprints()) return FingerprintType.NO_FINGER;
    return FingerprintType.HAS_FINGER;
  }


  /**
   * Returns true only when the version name equals "5.21.0" exactly and the type isn't
   * NOT_SUPPORT. Devices without hardware or enrolled fingerprints still count.
   */
  public static boolean shouldShowNewFeature() {
    boolean hasFinger = getFingerprintType() != FingerprintType.NOT_SUPPORT;
    boolean hasNewFeatureVersion = "5.21.0".equals(Util.getVersionName(ESNBaseApplication.getContext()));
    return hasNewFeatureVersion && hasFinger;
  }

  public enum FingerprintType {
    NOT_SUPPORT, NO_FINGER_HARDWARE, NO_FINGER, HAS_FINGER
  }

  public static class SpManager {
    public static boolean isFingerprintUnlockOpen() {
      // The key is prefixed with the user id, for example "42_" + constant, so each user has a
      // separate switch. The other two flags are shared across users.
      return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_" + ESNConstants.PrefsConfig.PREFS_KEY_ENABLE_FINGERPRINT_UNLOCK, false);
    }

    public static void setFingerprintUnlock(boolean isOpen) {
      SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), UserInfoManager.getInstance().getMuserId() + "_" + ESNConstants.PrefsConfig.PREFS_KEY_ENABLE_FINGERPRINT_UNLOCK, isOpen);
    }

    public static boolean isAppBackgroundRunningTimeExceed() {
      return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "prefs_key_is_time_out", false);
    }

    public static void setAppBackgroundRunningTimeExeed(boolean isBackgroundRunningTimeExceed) {
      SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "prefs_key_is_time_out", isBackgroundRunningTimeExceed);
    }

    public static boolean isAppStart() {
      return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "is_application_start", false);
    }

    public static void setAppStart(boolean isStart) {
      SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "is_application_start", isStart);
    }

    /**
     * Does nothing when the switch is off, leaving both flags as they were.
     */
    public static void fingerprintAuthSuccess() {
      if (!isFingerprintUnlockOpen()) return;
      setAppBackgroundRunningTimeExeed(false);
      setAppStart(false);
    }

    /**
     * For example, with the switch on, appStart false and timeout true, this returns true.
     */
    public static boolean needFingerprintAuth() {
      if (!isFingerprintUnlockOpen()) return false;
      if (isAppStart() || isAppBackgroundRunningTimeExceed()) return true;
      return false;
    }
  }
}
