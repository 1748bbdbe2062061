/*
 * Supplies a ViewPager with fragment pages from an in-memory list. During one pager update,
 * instantiateItem and destroyItem queue attach, add, detach or remove operations into one shared
 * transaction, and finishUpdate commits it. setPrimaryItem moves menu visibility to the selected
 * page. Fragments that have left the list report POSITION_NONE, so the pager destroys them, and
 * destroyItem then removes them instead of detaching them.
 */
package com.galnovex.workmate.baselib.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a TabViewPager: one fragment per tab, in the order added. Fragments scrolled out of
 * reach are detached and kept; fragments dropped by {@link #clearAll()} are removed from the
 * FragmentManager when the pager next updates (notifyDataSetChanged), since their position is
 * then POSITION_NONE.
 */
public class TabFragmentAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * The pending transaction shared by every instantiateItem and destroyItem call of one update;
     * it is null again once finishUpdate has run.
     */
    private FragmentTransaction curTransaction;

    /**
     * The page whose menu is shown. It is reset when that page is destroyed or the list is
     * cleared, so a dropped fragment never stays primary.
     */
    private Fragment currentPrimaryItem;

    public TabFragmentAdapter(@NonNull FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Appends a page; call notifyDataSetChanged afterwards.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Drops all pages; call notifyDataSetChanged afterwards so the pager removes them.
     */
    public void clearAll() {
        fragments.clear();
        currentPrimaryItem = null;
    }

    /**
     * The pages, in tab order (a copy).
     */
    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: after clearAll and then adding B, the old fragment A has index -1 and so
        // reports POSITION_NONE, while B reports 0.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added into the container by its view id, so a pager without an id cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // A fragment detached earlier by destroyItem is reattached with its state intact. A
        // fragment never added goes in under a tag made of the container id and its identity hash.
        if (fragment.isDetached()) {
            curTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            curTransaction.add(container.getId(), fragment, "tab:" + container.getId() + ":"
                    + System.identityHashCode(fragment));
        }
        // Pages other than the primary one keep their menu items hidden until setPrimaryItem
        // selects them.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (fragments.contains(fragment)) {
            // Out of the preload range: keep the fragment and its state for later.
            curTransaction.detach(fragment);
        } else {
            // No longer a tab.
            curTransaction.remove(fragment);
        }
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @Nullable Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // The field is cleared before committing, so an early return or failure cannot hand a
            // stale transaction to the next update.
            FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            // When the FragmentManager is already destroyed, the queued changes are dropped
            // instead of being committed.
            if (fragmentManager.isDestroyed()) {
                return;
            }
            try {
                transaction.commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // The FragmentManager is busy executing transactions; run this one after them.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager matches a page by the fragment's root view, which is null until the fragment
        // has created its view.
        return ((Fragment) object).getView() == view;
    }
}
