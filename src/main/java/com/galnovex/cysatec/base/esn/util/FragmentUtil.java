/*
 * Reads resources and strings from a fragment, falling back to the application context when the
 * fragment is detached. Both framework and AndroidX fragments are handled. The class also offers
 * queries over a FragmentManager's fragment list.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class FragmentUtil {
    /**
     * An AndroidX fragment counts as attached once it has a host.
     */
    private static boolean isAttached(@NonNull Fragment fragment) {
        return fragment.getHost() != null;
    }

    /**
     * A framework fragment counts as attached while it has an activity.
     */
    private static boolean isAttached(@NonNull android.app.Fragment fragment) {
        return fragment.getActivity() != null;
    }

    /**
     * A detached fragment's own getResources throws IllegalStateException, so the application's
     * resources are used instead.
     */
    public static Resources getResources(@NonNull android.app.Fragment fragment) {
        if (isAttached(fragment)) {
            return fragment.getResources();
        } else {
            return ESNBaseApplication.getContext().getResources();
        }
    }

    public static Resources getResources(@NonNull Fragment fragment) {
        if (isAttached(fragment)) {
            return fragment.getResources();
        } else {
            return ESNBaseApplication.getContext().getResources();
        }
    }

    /**
     * Same fallback as getResources, applied to string lookups.
     */
    public static String getString(@NonNull android.app.Fragment fragment, @StringRes int stringRes) {
        if (isAttached(fragment)) {
            return fragment.getString(stringRes);
        } else {
            return ESNBaseApplication.getContext().getString(stringRes);
        }
    }

    public static String getString(@NonNull Fragment fragment, @StringRes int stringRes) {
        if (isAttached(fragment)) {
            return fragment.getString(stringRes);
        } else {
            return ESNBaseApplication.getContext().getString(stringRes);
        }
    }

    /**
     * 清除Fragment回退栈中的所有Fragment
     */
    public static void popAllFragment(@NonNull FragmentManager fragmentManager) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the Immediate variant
        // runs the pops before returning.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 获取最上层的非空Fragment实例
     *
     * @return currentFragment
     */
    public static Fragment getTopFragment(@NonNull FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) return null;

        // Scans from the end so the last non-null fragment in the list wins; null entries are
        // skipped.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null) {
                return fragment;
            }
        }

        return null;
    }

    /**
     * 获取class列表
     */
    public static List<Class> getFragmentClassList(@NonNull FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // Returns null rather than an empty list when the manager gives none. Null entries are
        // skipped, and a class appears once per instance.
        if (fragmentList == null) return null;

        List<Class> fragmentClassList = new ArrayList<Class>();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null) {
                fragmentClassList.add(fragment.getClass());
            }
        }
        return fragmentClassList;
    }


    public static int getFragmentCount(@NonNull FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) return 0;
        // Unlike the other queries, null entries are included in the count.
        return fragmentList.size();
    }
}
