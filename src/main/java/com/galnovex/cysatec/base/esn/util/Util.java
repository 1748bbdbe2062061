/*
 * General Android helpers used across the app: dp-to-pixel conversion, screen sizes, resources,
 * list and scroll layout, lenient number parsing, and URL and text scanning. It also handles
 * avatar naming, random file names, time formatting, click debouncing, device id, foreground
 * checks, vibration, audio length and reflection. Size and device queries are passed on to
 * DensityUtils and DeviceInfoUtils. The device UUID is kept through SharedPreferencesUtil. Static
 * state is limited to the last click time and the recorded app creation time, which every caller
 * shares.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General helpers: sizes, parsing, formatting, device and app facts, avatars, reflection.
 */
public class Util {

    /** Clicks closer together than this count as one (fast, repeated) click. */
    private static final long FAST_CLICK_INTERVAL_MS = 500;

    /**
     * Preferences key under which getDeviceUUID stores the generated UUID. Changing it makes every
     * installation generate a new id.
     */
    private static final String PREFS_KEY_DEVICE_UUID = "util_device_uuid";

    /**
     * The 36 characters createFileName draws from, so names are safe for any file system.
     */
    private static final String FILE_NAME_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Matches one character in the CJK Unified Ideographs range U+4E00 to U+9FA5.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** http(s) or www. links up to the next space or character that cannot be part of a URL. */
    private static final Pattern URL = Pattern.compile(
            "((https?://)|(www\\.))[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * One SecureRandom is shared. It is safe to call from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Time of the last isFastClick call in elapsedRealtime ms, shared by every caller. A click on
     * one button therefore also affects the next check on another.
     */
    private static long sLastClickTime;

    /**
     * volatile so the time set on one thread is seen by readers on others.
     */
    private static volatile long sAppCreateTime;

    private Util() {
    }

    // ---- sizes and screen ----

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dipTopx(context, dpValue);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    /** Width of the display in pixels. */
    public static int getWindowWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    /** Height of the display in pixels. */
    public static int getWindowHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int getMColor(Resources resources, int colorId) {
        return ResourcesCompat.getColor(resources, colorId, null);
    }

    public static Drawable getMDrawable(Resources resources, int drawableId) {
        return ResourcesCompat.getDrawable(resources, drawableId, null);
    }

    /**
     * Sets a ListView's height to the sum of its rows and dividers, so it shows all rows inside
     * a scrolling parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // UNSPECIFIED specs let each row measure at its natural wrap-content size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for every row, so rows are
            // measured without reusing views.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // n rows have n - 1 dividers. Example: 3 rows of 100 px with a 2 px divider give 300 + 2 *
        // 2 = 304 px. An empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Scrolls scroll so the bottom of its content view inner is visible; runs after the next
     * layout pass.
     */
    public static void scrollToBottom(final View scroll, final View inner) {
        if (scroll == null || inner == null) {
            return;
        }
        // post defers the work until after the pending layout pass, so the measured heights read
        // below are current.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                // When the content is shorter than the scroll view the offset is negative and is
                // clamped to 0, the top.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                scroll.scrollTo(0, Math.max(0, offset));
            }
        });
    }

    // ---- parsing and text ----

    /** Like safeParseLong: 0 for null, blank or non-numeric text. */
    public static long parseLong(String value) {
        return safeParseLong(value);
    }

    /** @return the int value of the trimmed text, 0 if it is null or not a number */
    public static int safeParseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // The value is trimmed first, so " 42 " gives 42. Text such as "4.2", or a value
            // outside the int range such as "3000000000", throws and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** @return the long value of the trimmed text, 0 if it is null or not a number */
    public static long safeParseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean isContainsChinese(String str) {
        return !TextUtils.isEmpty(str) && CHINESE.matcher(str).find();
    }

    /**
     * @return a matcher over content for http(s):// and www. links; call find() to walk them
     */
    public static Matcher isContaintUrl(CharSequence content) {
        // A null content becomes an empty matcher whose find() returns false, so callers need no
        // null check.
        return URL.matcher(content == null ? "" : content);
    }

    /**
     * Query parameters of a URL, decoded as UTF-8, e.g. "http://h/p?a=1&b=x%20y" gives
     * {a=1, b=x y}. A key without "=" maps to "".
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            // Everything after the first '#' is a fragment and is dropped before splitting.
            query = query.substring(0, hash);
        }
        // Example: "a=1&&b#x" leaves "a=1&&b", splits into "a=1", "" and "b", skips the empty pair
        // and gives {a=1, b=""}.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // A repeated key keeps its first position in the LinkedHashMap but takes the later
            // value.
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, and the raw text is kept instead.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Comma-joined avatars, the form the contacts table stores and splits on ","; null gives "". */
    public static String avatarsToString(String[] avatars) {
        if (avatars == null || avatars.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < avatars.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // A null element becomes an empty slot, so {"a", null, "b"} gives "a,,b" and keeps the
            // positions for the later split.
            sb.append(avatars[i] == null ? "" : avatars[i]);
        }
        return sb.toString();
    }

    /**
     * @return true if the avatar URL is empty or names a default avatar image (a file name
     * beginning with "default"), in which case a generated avatar is shown instead
     */
    public static boolean isDefaultAvatar(String avatar) {
        return isDefaultImage(avatar);
    }

    /**
     * @return true if the group avatar URL is empty or names a default image (a file name
     * beginning with "default"), in which case the member avatars are combined instead
     */
    public static boolean isDefaultGroupAvatar(String avatar) {
        return isDefaultImage(avatar);
    }

    private static boolean isDefaultImage(String url) {
        // The second check treats whitespace-only text as empty too.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return true;
        }
        String path = url.trim();
        int cut = path.indexOf('?');
        if (cut >= 0) {
            // The query string is removed so a cache parameter does not hide the file name.
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        return name.startsWith("default");
    }

    /** Random name of len lowercase letters and digits, e.g. for temp files. */
    public static String createFileName(int len) {
        // The length is raised to at least 3, so 0 or a negative value still gives a 3-character
        // name.
        int n = Math.max(len, 3);
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(FILE_NAME_CHARS.charAt(RANDOM.nextInt(FILE_NAME_CHARS.length())));
        }
        return sb.toString();
    }

    // ---- time ----

    /** Formats a millisecond time with the given SimpleDateFormat pattern. */
    public static String formatTime(long time, String pattern) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe. An
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Milliseconds as "mm:ss", e.g. 65000 gives "01:05"; negative counts as 0. */
    public static String convertMilliSecondToMinute2(int milliSecond) {
        // Integer division drops the part below a second, so 65999 ms also gives "01:05". Minutes
        // are not capped at 59: 3725000 ms gives "62:05".
        int totalSeconds = Math.max(0, milliSecond) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /** Display text of a feed time ("just now", "5 minutes ago", a date ...). */
    public static String getFeedCreatedTime(long createdTime) {
        return RelativeDateFormat.format(createdTime);
    }

    /** Records now as the time the app was created. */
    public static void setAppCreateTime() {
        sAppCreateTime = System.currentTimeMillis();
    }

    /** @return the time recorded by setAppCreateTime, 0 if never recorded */
    public static long getAppCreateTime() {
        return sAppCreateTime;
    }

    /**
     * @return true if the previous call was less than 500 ms ago (a repeated click to ignore)
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot make a click look fast
        // or slow.
        long now = SystemClock.elapsedRealtime();
        // The first call ever returns false, because no previous time is stored. The time is
        // updated on every call, so steady clicks 400 ms apart all count as fast.
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL_MS;
        sLastClickTime = now;
        return fast;
    }

    // ---- device and app ----

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** @return versionName of this app, "" if unknown */
    public static String getVersionName(Context context) {
        return DeviceInfoUtils.getVersionName(context);
    }

    /**
     * The device id: Settings.Secure.ANDROID_ID, or the app's stored device UUID where that is
     * unavailable.
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            // A failure from the content resolver is swallowed and treated like a missing id.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getDeviceUUID(context);
    }

    /**
     * A UUID for this installation, made once and kept in the app's preferences.
     */
    public static synchronized String getDeviceUUID(Context context) {
        // synchronized so two threads cannot each generate and save a different UUID. apply
        // updates the in-memory preferences at once, so the second caller reads the first one's
        // value. The UUID lasts until the app's data is cleared.
        String uuid = SharedPreferencesUtil.getString(context, PREFS_KEY_DEVICE_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.saveString(context, PREFS_KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /** @return true if this app's process is in the foreground */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly as the package, the main process, is checked. A
            // secondary process such as "pkg:push" never makes this true, and the importance must
            // be exactly IMPORTANCE_FOREGROUND.
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Vibrates for the given milliseconds. */
    public static void vibrate(int milliseconds) {
        // The application-wide context is used, so this works without a caller's context and does
        // nothing before it is available.
        Context context = ESNBaseApplication.getContext();
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists only from Android O. Older releases use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * @return duration of an audio file in milliseconds, 0 if it cannot be read
     */
    public static int getMusicLength(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaPlayer player = null;
        try {
            // MediaPlayer.create returns null when the file cannot be prepared. getDuration can
            // report -1 when no duration is known, which the max turns into 0.
            player = MediaPlayer.create(context, Uri.fromFile(new File(path)));
            return player == null ? 0 : Math.max(0, player.getDuration());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // The player is released on every path, including after a successful return, so native
            // player resources are not left open.
            if (player != null) {
                player.release();
            }
        }
    }

    // ---- reflection ----

    /**
     * @return the field of that name declared on clazz or a superclass, made accessible; null if
     * none
     */
    public static Field getDeclaredField(Class<?> clazz, String name) {
        // getDeclaredField sees only the class's own fields, so the loop walks up to the
        // superclasses. A null clazz skips the loop and gives null.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * @return the method of that name and parameter types declared on object's class or a
     * superclass, made accessible; null if none
     */
    public static Method getDeclaredMethod(Object object, String name, Class<?>... parameterTypes) {
        if (object == null) {
            return null;
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // The parameter types must equal the declared ones exactly. A subtype does not
                // match, and no overload resolution is done.
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
