/*
 * Wraps InputMethodManager for two jobs: hiding the activity's soft keyboard, and using reflection
 * to clear the process-wide manager's references to views of an activity being destroyed. Both
 * methods do nothing when the activity is null or the service is missing.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Soft keyboard helpers.
 */
public class InputMethodUtil {

    /** InputMethodManager fields that may keep a view of a finished activity. */
    private static final String[] LEAKING_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private InputMethodUtil() {
    }

    /**
     * Hides the soft keyboard shown for the activity's focused view (or its window).
     */
    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The window token of the focused view is enough to close the keyboard. When nothing has
        // focus, the decor view stands in, since it belongs to the same window.
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        if (view != null) {
            // Flags 0 hide the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears the InputMethodManager's references to views of this activity, which otherwise keep
     * the destroyed activity in memory on some Android versions. Fields that do not exist or
     * cannot be reached are skipped.
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Fields are checked in LEAKING_FIELDS order. Because of the break below, a view of
        // another activity in an earlier field also stops the later fields from being cleared.
        for (String name : LEAKING_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                // These are private framework fields, so access checks must be lifted first; if
                // that fails, the catch skips the field.
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View) {
                    Context viewContext = ((View) value).getContext();
                    // An identity comparison: only views whose context is this very activity are
                    // released.
                    if (viewContext == activity) {
                        field.set(imm, null);
                    } else {
                        // A view of another activity is still in use; leave the rest alone.
                        break;
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException | RuntimeException ignored) {
            }
        }
    }
}
