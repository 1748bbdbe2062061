/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of Chris Banes's
 * Android-PullToRefresh library (in the app's own fork), which no Maven registry serves. Only the
 * members the app calls: the pull modes, the two-way refresh listener, refresh completion and the
 * scrolling-while-refreshing switch. Pulling works on touch events; there are no header or footer
 * loading views, the content itself follows the finger.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical container around one refreshable view. Pulling down at the top (or up at the end)
 * past a threshold and letting go starts a refresh and tells the OnRefreshListener2; the app ends
 * it with {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How much farther the finger moves than the content. */
    private static final float FRICTION = 2.0f;
    /** Pull distance, in dp, that starts a refresh on release. */
    private static final int REFRESH_THRESHOLD_DP = 64;

    public enum Mode {
        /** No pulling at all. */
        DISABLED,
        /** Pull down at the top. */
        PULL_FROM_START,
        /** Pull up at the end. */
        PULL_FROM_END,
        /** Either direction. */
        BOTH,
        /** No pulling; refreshes only when the app starts them. */
        MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    /** The direction of the pull in progress, or of the running refresh. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mCanRefreshRefreshableViewSize = true;

    private final int mTouchSlop;
    private final int mRefreshThreshold;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Uses a fixed distance: at density 2.0, 64 dp gives 128 px. The library instead takes the
        // size of its header or footer loading view as the point where releasing starts a refresh.
        mRefreshThreshold = Math.round(REFRESH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Puts the refreshable view in this container; subclasses call it once when built. */
    protected final void setRefreshableView(T refreshableView) {
        mRefreshableView = refreshableView;
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** True when the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == null || mode == mMode) {
            return;
        }
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Ends the running refresh and puts the content back in place. */
    public final void onRefreshComplete() {
        // Runs even when no refresh is running, whereas the library only resets when one is in
        // progress. The content also jumps back at once rather than scrolling smoothly.
        mRefreshing = false;
        mIsBeingDragged = false;
        scrollTo(0, 0);
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
    }

    /** When false (the default) the content takes no touches while a refresh runs. */
    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /**
     * When true (the default) the refreshable view is given this container's exact size each
     * time that size changes; when false its layout parameters are left alone.
     */
    public void setCanRefreshRefreshableViewSize(boolean canRefresh) {
        mCanRefreshRefreshableViewSize = canRefresh;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mCanRefreshRefreshableViewSize || mRefreshableView == null) {
            return;
        }
        final ViewGroup.LayoutParams lp = mRefreshableView.getLayoutParams();
        if (lp != null && (lp.width != w || lp.height != h)) {
            lp.width = w;
            lp.height = h;
            // a layout request from inside a layout pass is dropped, so it is posted
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing && !mScrollingWhileRefreshingEnabled) {
                    return true;
                }
                maybeStartDrag(event.getY());
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        if (mRefreshing && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // the content did not take the touch, so it comes here without interception
                    maybeStartDrag(event.getY());
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    scrollTo(0, pullScroll());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    boolean pastThreshold = Math.abs(pullScroll()) >= mRefreshThreshold;
                    // The content goes straight back to rest even when a refresh starts, where the
                    // library keeps its loading header or footer in sight until the refresh
                    // completes.
                    scrollTo(0, 0);
                    if (pastThreshold && !mRefreshing) {
                        startRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Starts a pull once the finger has moved past the touch slop towards an allowed edge. */
    private void maybeStartDrag(float y) {
        final float diff = y - mLastMotionY;
        if (Math.abs(diff) <= mTouchSlop) {
            return;
        }
        if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            startDrag(y, Mode.PULL_FROM_START);
        } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            startDrag(y, Mode.PULL_FROM_END);
        }
    }

    private void startDrag(float y, Mode direction) {
        mLastMotionY = y;
        mIsBeingDragged = true;
        mCurrentMode = direction;
    }

    /** Content offset for the pull so far: negative pulls down, positive pulls up. */
    private int pullScroll() {
        if (mCurrentMode == Mode.PULL_FROM_END) {
            return Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        return Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
    }

    private void startRefresh() {
        OnRefreshListener2<T> listener = mOnRefreshListener2;
        if (listener == null) {
            // nobody would ever complete it
            return;
        }
        mRefreshing = true;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            listener.onPullUpToRefresh(this);
        } else {
            listener.onPullDownToRefresh(this);
        }
    }
}
