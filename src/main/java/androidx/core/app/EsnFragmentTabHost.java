/*
 * Shows one fragment per tab inside a TabHost. setup builds or finds the content frame and records
 * the FragmentManager and container id. addTab registers a TabInfo before handing the spec to
 * TabHost. Every tab change, reported to onTabChanged because the host is its own listener,
 * becomes a transaction from doTabChanged that detaches the last tab's fragment and adds or
 * attaches the new one. Transactions run only while mAttached. onAttachedToWindow reconciles
 * fragments the manager already holds, so setup must come before attachment, and addTab after
 * setup.
 */
package androidx.core.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tab contents are fragments (the FragmentTabHost pattern over androidx.fragment).
 * Each tab names a fragment class and its arguments; the fragment of the selected tab is created
 * on first selection in the container given to {@link #setup(Context, FragmentManager, int)}, and
 * the fragment of the tab left is detached. Unlike FragmentTabHost it exposes its tabs
 * ({@link #getAllTabInfor()}) and drops their fragments on {@link #clearAllTabs()}.
 */
public class EsnFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * In the order added; getTabInfoForTag returns the first tab with a matching tag.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();

    private FrameLayout mRealTabContent;
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Taken from the inflatedId attribute at construction, then replaced by setup's argument.
     */
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is attached now, compared by reference in doTabChanged; null before
     * any selection and after clearAllTabs.
     */
    private TabInfo mLastTab;
    /**
     * True from onAttachedToWindow to onDetachedFromWindow. Tab changes outside that window only
     * move TabHost's selection, and onAttachedToWindow catches the fragments up.
     */
    private boolean mAttached;

    /**
     * One tab: its tag, the fragment class and arguments, and the fragment once created.
     */
    public static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        /**
         * Set on first selection, or taken from the manager by tag when one is found there.
         */
        private Fragment fragment;

        TabInfo(@NonNull String tag, @NonNull Class<?> clss, @Nullable Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }

        public String getTag() {
            return tag;
        }

        /** The tab's fragment, or null while the tab has never been selected. */
        public Fragment getFragment() {
            return fragment;
        }
    }

    /** Empty views for the TabHost's own content area; the real content is the fragment. */
    private static final class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public EsnFragmentTabHost(Context context) {
        super(context, null);
        initFragmentTabHost(context, null);
    }

    public EsnFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFragmentTabHost(context, attrs);
    }

    private void initFragmentTabHost(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.inflatedId}, 0, 0);
        // 0 when the layout does not set the attribute.
        mContainerId = a.getResourceId(0, 0);
        a.recycle();
        // Registers this host with TabHost itself. The overridden setter below only stores an
        // outside listener, which onTabChanged calls after its own work.
        super.setOnTabChangedListener(this);
    }

    /** Builds tabs, tabcontent and a real content frame when the layout does not have them. */
    private void ensureHierarchy(Context context) {
        // Only when the layout has no tab widget. Builds a vertical column: the tabs at their
        // wrapped height, a 0x0 tabcontent frame for the empty views of DummyTabFactory, and the
        // real frame taking the remaining height with weight 1.
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

            mRealTabContent = fl = new FrameLayout(context);
            mRealTabContent.setId(mContainerId);
            ll.addView(fl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * @deprecated use {@link #setup(Context, FragmentManager, int)}.
     */
    @Override
    @Deprecated
    public void setup() {
        throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
    }

    /**
     * Sets the host up; fragments go into the view with id containerId.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // The hierarchy must exist before super.setup(), which looks up the tabs and tabcontent
        // views.
        ensureHierarchy(context);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // mContainerId is set first, because a layout that brought its own tabs leaves
        // mRealTabContent null and it is found by that id.
        ensureContent();
        mRealTabContent.setId(containerId);
        // An id is needed for the view state to be saved and restored.
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    private void ensureContent() {
        if (mRealTabContent == null) {
            mRealTabContent = (FrameLayout) findViewById(mContainerId);
            if (mRealTabContent == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + mContainerId);
            }
        }
    }

    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    /**
     * Adds a tab whose content is a fragment of class clss with arguments args.
     */
    public void addTab(@NonNull TabHost.TabSpec tabSpec, @NonNull Class<?> clss, @Nullable Bundle args) {
        // mContext comes from setup, so tabs must be added after it.
        tabSpec.setContent(new DummyTabFactory(mContext));
        final String tag = tabSpec.getTag();
        final TabInfo info = new TabInfo(tag, clss, args);

        if (mAttached) {
            // A fragment left from an earlier state for this tag must not stay active.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                final FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }

        // Added before the spec is given to TabHost, so any onTabChanged that runs during
        // addTab(tabSpec) already finds this tab.
        mTabs.add(info);
        addTab(tabSpec);
    }

    /**
     * All tabs, in the order they were added.
     */
    public List<TabInfo> getAllTabInfor() {
        // A copy of the list; the TabInfo objects themselves are shared.
        return new ArrayList<>(mTabs);
    }

    /**
     * Removes every tab and the fragments the tabs created.
     */
    @Override
    public void clearAllTabs() {
        // Before setup, or once the manager is destroyed, only the lists are cleared.
        if (mFragmentManager != null && !mFragmentManager.isDestroyed()) {
            try {
                // Adds still pending must land first, or they would outlive the removal below.
                mFragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                // already executing transactions; the removal below is queued after them
            }
            FragmentTransaction ft = null;
            for (TabInfo tab : mTabs) {
                // Detached fragments still belong to the manager, so they are removed as well as
                // added ones.
                if (tab.fragment != null && (tab.fragment.isAdded() || tab.fragment.isDetached())) {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.remove(tab.fragment);
                }
            }
            if (ft != null) {
                try {
                    // Removed now, so a new tab with the same tag does not find the old fragment.
                    ft.commitNowAllowingStateLoss();
                } catch (IllegalStateException e) {
                    // commitNow fails while the manager is already running transactions; the
                    // removal is then queued instead.
                    ft.commitAllowingStateLoss();
                }
            }
        }
        mTabs.clear();
        // Cleared so the next selection is treated as a change and builds a new fragment.
        mLastTab = null;
        super.clearAllTabs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final String currentTag = getCurrentTabTag();

        // Bring every tab's fragment to the state it should have.
        FragmentTransaction ft = null;
        for (int i = 0, count = mTabs.size(); i < count; i++) {
            final TabInfo tab = mTabs.get(i);
            // Adopts a fragment the manager already holds under the tab's tag.
            Fragment found = mFragmentManager.findFragmentByTag(tab.tag);
            if (found != null) {
                tab.fragment = found;
            }
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                // The current tab keeps its fragment and becomes mLastTab, so doTabChanged below
                // does not add it again; every other live fragment is detached.
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        mAttached = true;
        // Shares the transaction, so a current tab with no fragment yet gets one in the same
        // commit.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs it now, so the fragments are in place by the time attachment returns.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            final FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    @Nullable
    private FragmentTransaction doTabChanged(@Nullable String tag, @Nullable FragmentTransaction ft) {
        final TabInfo newTab = getTabInfoForTag(tag);
        // Same tab: nothing happens and ft is returned unchanged, possibly null. An unknown tag
        // gives newTab null: the last fragment is detached and none is shown.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }

            if (mLastTab != null && mLastTab.fragment != null) {
                ft.detach(mLastTab.fragment);
            }

            if (newTab != null) {
                // Example with tabs A and B and A showing: the first switch to B detaches A's
                // fragment and creates B's with B's arguments under tag B. Switching back detaches
                // B's fragment and re-attaches A's.
                if (newTab.fragment == null) {
                    newTab.fragment = mFragmentManager.getFragmentFactory()
                            .instantiate(mContext.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }

            mLastTab = newTab;
        }

        return ft;
    }

    @Nullable
    private TabInfo getTabInfoForTag(String tabId) {
        for (int i = 0, count = mTabs.size(); i < count; i++) {
            final TabInfo tab = mTabs.get(i);
            // A null tabId matches no tab, since equals(null) is false.
            if (tab.tag.equals(tabId)) {
                return tab;
            }
        }
        return null;
    }
}
