/*
 * Draws its items itself, without attached children. ensureItems asks the adapter for views for a
 * window of positions around currentItem, measureItems measures and lays them out off-screen, and
 * onDraw paints each one translated to its slot and shifted by scrollingOffset. Drags call
 * doScroll directly. Flings and programmatic scrolls run a Scroller stepped by scrollStep on the
 * main looper every 16 ms. When motion ends, justify animates the leftover offset back to zero.
 * doScroll is the only place where offset turns into item changes, so every kind of motion reports
 * changes the same way.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.meldetro.widget.OnWheelChangedListener;
import com.meldetro.widget.OnWheelClickedListener;
import com.meldetro.widget.OnWheelScrollListener;
import com.meldetro.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel picker. Its items are views made by a {@link WheelViewAdapter}; the item in the
 * middle is the current item. The user drags or flings the wheel, which then settles on the
 * nearest item; code may also set the current item directly or with a short scroll animation.
 * Changing, scrolling and clicking listeners are told about what happens.
 */
public class WheelView extends View {

    /** Items shown by default. */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Duration of the settle and the animated setCurrentItem scrolls, in milliseconds. */
    private static final int SCROLL_DURATION = 400;
    /** Scrolls closer than this (pixels) to their end are ended. */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /** Time between two scroll animation steps, in milliseconds. */
    private static final int FRAME_TIME = 16;
    /** Item height used when no item view gives a height, in dp. */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
    /** Top and bottom shadow colors. */
    private static final int[] SHADOWS_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    /** Color of the lines around the middle item. */
    private static final int CENTER_LINE_COLOR = 0xFFDDDDDD;

    private WheelViewAdapter viewAdapter;
    /**
     * setCurrentItem and doScroll only store indexes inside the adapter's item count at that time.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private boolean drawShadows = true;

    /** Height of one item in pixels; 0 until known. */
    private int itemHeight = 0;
    /** How far (pixels) the items are moved down from their rest place; negative moves them up. */
    private int scrollingOffset = 0;
    /**
     * True between the scroll-start and scroll-end notifications; it keeps them paired.
     */
    private boolean isScrollingPerformed;
    /**
     * Set while the settle animation runs, so scrollStep ends scrolling afterwards instead of
     * settling again.
     */
    private boolean isJustifying;

    /** Parent handed to the adapter when it makes item views; the views are never added to it. */
    private final LinearLayout itemsParent;
    /** Item views for the positions builtFrom..builtTo around builtCurrent; null where empty. */
    private final List<View> itemViews = new ArrayList<View>();
    /**
     * Runs parallel to itemViews and records whether each view came from getEmptyItem, so the view
     * goes back to the matching pool.
     */
    private final List<Boolean> itemIsEmpty = new ArrayList<Boolean>();
    /**
     * Views from the last build, handed back to the adapter as reusable views on the next build.
     */
    private final List<View> recycledItems = new LinkedList<View>();
    private final List<View> recycledEmptyItems = new LinkedList<View>();
    private boolean itemsDirty = true;
    /**
     * builtTo -1 below builtFrom 0 means an empty range: nothing is built yet.
     */
    private int builtCurrent = -1;
    private int builtFrom;
    private int builtTo = -1;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller position of the previous step; scrollStep turns the difference into a doScroll
     * delta.
     */
    private int lastScrollY;
    private final Handler animationHandler = new Handler(Looper.getMainLooper());

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final Paint centerPaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * onChanged only refills the item views; onInvalidated also drops the pools and the offset.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time and returns false once it has finished.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // A rising Scroller position moves the items up, toward later items. Going from 0 to
            // 30 gives doScroll(-30).
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Within a pixel of the end the scroll is ended, so no sub-pixel steps follow.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            // Steps repeat while the Scroller runs. When it stops, a finished settle ends the
            // scroll, and a finished drag, fling or scroll settles next.
            if (more && !scroller.isFinished()) {
                animationHandler.postDelayed(this, FRAME_TIME);
            } else if (isJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new LinearLayout(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        initData(context);
    }

    public WheelView(Context context) {
        super(context);
        itemsParent = new LinearLayout(context);
        initData(context);
    }

    private void initData(Context context) {
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector following the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrollingIfNeeded();
                // distanceY is the previous finger position minus the current one, so a downward
                // drag is negative here and becomes a positive delta that moves the items down.
                doScroll(Math.round(-distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityY);
                return true;
            }
        });
        // With long press off, a finger held still and then dragged still scrolls.
        gestureDetector.setIsLongpressEnabled(false);
        centerPaint.setColor(CENTER_LINE_COLOR);
        // One dp wide, but never under one pixel.
        centerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    // ---------------------------------------------------------------- settings

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets how many items the wheel shows; the wheel measures itself to that many item heights.
     */
    public void setVisibleItems(int count) {
        // At least 1. The needed window of items depends on this count, so the views are rebuilt.
        visibleItems = Math.max(1, count);
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets the adapter that makes the item views, and listens to its data changes.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // Detaches from the old adapter, so its later changes no longer redraw this wheel.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    /**
     * Sets the interpolator of the settle and animated scrolls; a running scroll stops.
     */
    public void setInterpolator(Interpolator interpolator) {
        stopScrolling();
        // The running scroll is stopped first, so no pending step drives the replaced Scroller.
        scroller = new Scroller(getContext(), interpolator);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    /**
     * A cyclic wheel goes round: after the last item comes the first again.
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Wrapped positions change meaning, so the item views are refilled.
        invalidateWheel(false);
    }

    public boolean isDrawShadow() {
        return drawShadows;
    }

    /**
     * Whether the top and bottom of the wheel are shaded.
     */
    public void setDrawShadow(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    // ---------------------------------------------------------------- listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add or remove listeners during the call.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            listener.onItemClicked(this, item);
        }
    }

    // ---------------------------------------------------------------- current item

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item at index the current one. An index outside the items is wrapped round on a
     * cyclic wheel and ignored otherwise. With animated set and the wheel laid out, the wheel
     * scrolls to the item (the change is reported as it passes each item); else it jumps.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                // With 10 items, -1 wraps to 9 and 12 to 2.
                index = wrap(index, itemCount);
            } else {
                return;
            }
        }
        // Already current and at rest: nothing to do.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        // Animation needs a laid-out wheel, because the distance is measured in real item heights.
        if (animated && getHeight() > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // Takes the shorter way round. With 10 items, going from 1 to 9 is 8 forward or -2
                // back, so -2 is used.
                int other = itemsToScroll > 0 ? itemsToScroll - itemCount : itemsToScroll + itemCount;
                if (Math.abs(other) < Math.abs(itemsToScroll)) {
                    itemsToScroll = other;
                }
            }
            scroll(itemsToScroll, SCROLL_DURATION);
        } else {
            stopScrolling();
            // Jumping drops any partial offset, so the new item is drawn exactly in the middle.
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        notifyChangingListeners(old, currentItem);
        invalidate();
    }

    /**
     * Redraws the wheel from its adapter. clearCaches drops the kept item views and the scroll
     * offset (the data was replaced); without it the item views are only refilled.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycledItems.clear();
            recycledEmptyItems.clear();
            itemViews.clear();
            itemIsEmpty.clear();
            // Clears the offset and item height; the height is found again after the requested
            // layout, since item sizes may differ.
            scrollingOffset = 0;
            itemHeight = 0;
            requestLayout();
        }
        itemsDirty = true;
        invalidate();
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Scrolls the wheel by the given number of items (negative scrolls back) in the given time.
     */
    public void scroll(int itemsToScroll, int time) {
        // Adding the current offset makes the scroll end exactly centered. With height 40, offset
        // 10 and 2 items, the distance is 90; the steps deliver -90 in total, and doScroll turns
        // offset -80 into 2 items forward and 0 left over.
        int distance = itemsToScroll * getItemHeight() + scrollingOffset;
        stopAnimation();
        isJustifying = false;
        // Matches the start position passed to startScroll, so the first step's delta is measured
        // from 0.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        startScrollingIfNeeded();
        animationHandler.post(scrollStep);
    }

    /**
     * Stops a running scroll where it is and settles nowhere; listeners get the scroll end.
     */
    public void stopScrolling() {
        stopAnimation();
        isJustifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
    }

    private void stopAnimation() {
        animationHandler.removeCallbacks(scrollStep);
        scroller.forceFinished(true);
    }

    private void fling(float velocityY) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        int itemCount = viewAdapter.getItemsCount();
        // A fling works in absolute positions: item index times height minus offset. Item 3 at
        // height 40 with offset 10 starts at 110.
        lastScrollY = currentItem * h - scrollingOffset;
        // A non-cyclic wheel is bounded by the first and last items; a cyclic one gets a range
        // wide enough to be unbounded in practice.
        int maxY = isCyclic ? Integer.MAX_VALUE / 2 : (itemCount - 1) * h;
        int minY = isCyclic ? -maxY : 0;
        stopAnimation();
        isJustifying = false;
        // Velocity is negated: a downward flick lowers the position, toward earlier items.
        scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
        startScrollingIfNeeded();
        animationHandler.post(scrollStep);
    }

    private void startScrollingIfNeeded() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    /**
     * Moves the items by delta pixels (positive moves them down, toward earlier items) and makes
     * the item nearest the middle the current one.
     */
    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        int itemCount = viewAdapter.getItemsCount();
        scrollingOffset += delta;

        // Integer division truncates toward zero and the remainder keeps the sign. With height 40,
        // offset 25 gives shift 0 and rest 25 > 20, so shift becomes 1, the target is the previous
        // item and the offset becomes -15. Offset -25 gives the next item with offset 15.
        int shift = scrollingOffset / h;
        int rest = scrollingOffset % h;
        if (Math.abs(rest) > h / 2) {
            shift += rest > 0 ? 1 : -1;
        }
        int target = currentItem - shift;
        if (isCyclic) {
            target = wrap(target, itemCount);
        } else if (target < 0) {
            // Non-cyclic: the shift stops at the first or last item, and the rest of the movement
            // stays in the offset.
            shift = currentItem;
            target = 0;
        } else if (target >= itemCount) {
            shift = currentItem - (itemCount - 1);
            target = itemCount - 1;
        }
        scrollingOffset -= shift * h;
        if (!isCyclic) {
            // past the first or the last item the wheel moves at most one item further
            if (target == 0 && scrollingOffset > h) {
                // Example: at item 0 with height 40, a drag down of 100 px leaves shift 0 and caps
                // the offset at 40.
                scrollingOffset = h;
            }
            if (target == itemCount - 1 && scrollingOffset < -h) {
                scrollingOffset = -h;
            }
        }
        // Listeners are told only when the item actually changes.
        changeCurrentItem(target);
        invalidate();
    }

    /**
     * Scrolls back so the current item sits in the middle, then ends the scroll.
     */
    private void justify() {
        // An offset of 1 px or less is snapped to 0 without animating.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            isJustifying = true;
            lastScrollY = 0;
            // The Scroller runs from 0 to the offset, so the step deltas add up to minus the
            // offset and bring it to 0. An offset of 15 receives -15 in total.
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLL_DURATION);
            animationHandler.post(scrollStep);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            // A disabled or empty wheel still consumes touches, so they do not reach views below.
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down freezes any animation where it is, and the parent is asked not to take
            // over the gesture.
            stopAnimation();
            isJustifying = false;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Read before the detector runs, so the end of a drag is not mistaken for a tap.
        boolean wasScrolling = isScrollingPerformed;
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && !wasScrolling && !isScrollingPerformed) {
                int h = getItemHeight();
                // A tap picks the item at its distance from the middle, rounded to whole items.
                // With height 200 and items 40 high, y 150 gives (50 + 20) / 40 = 1, the next
                // item; y 110 gives 30 / 40 = 0, the middle item, and no click.
                int distance = (int) event.getY() - getHeight() / 2;
                int items = (distance + (distance > 0 ? h / 2 : -h / 2)) / h;
                if (items != 0) {
                    int index = currentItem + items;
                    if (isCyclic) {
                        index = wrap(index, viewAdapter.getItemsCount());
                    }
                    // Non-cyclic taps on the empty slots above the first or below the last item
                    // are ignored.
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        notifyClickListenersAboutClick(index);
                    }
                }
            }
            // When no fling was started, settle now; otherwise scrollStep settles when the fling
            // ends.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        if (scrollingOffset != 0) {
            scrollingOffset = 0;
        }
        // Listeners still receive a scroll end when the view leaves the window mid-scroll.
        finishScrolling();
    }

    // ---------------------------------------------------------------- items

    private static int wrap(int index, int count) {
        // Java's remainder keeps the sign of the index, so count is added to negatives: wrap(-1,
        // 10) is 9 and wrap(-11, 10) is 9. count must be positive.
        int r = index % count;
        return r < 0 ? r + count : r;
    }

    private int contentWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * Height of one item: the item views' measured height, else a share of the wheel's height.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        ensureItems();
        measureItems(contentWidth());
        if (itemHeight <= 0) {
            if (getHeight() > 0) {
                // Example: a wheel 200 px high with no padding showing 5 items gives items 40 px
                // high.
                itemHeight = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleItems);
            } else {
                itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_ITEM_HEIGHT_DP, getResources().getDisplayMetrics()));
            }
        }
        return itemHeight;
    }

    /**
     * Builds the item views around the current item again when the current item, the data or the
     * needed range has changed. Returns whether it built them.
     */
    private boolean ensureItems() {
        // One spare position beyond the visible half on each side; 5 visible items build positions
        // -3..3.
        int half = visibleItems / 2 + 1;
        int h = itemHeight > 0 ? itemHeight : 1;
        // Extra positions cover the current offset, rounded up: offset 50 with height 40 adds 2
        // above.
        int above = scrollingOffset > 0 ? (scrollingOffset + h - 1) / h : 0;
        int below = scrollingOffset < 0 ? (-scrollingOffset + h - 1) / h : 0;
        int from = -half - above;
        int to = half + below;
        // The rebuild is skipped when nothing forces it and the needed range lies inside the built
        // one.
        if (!itemsDirty && builtCurrent == currentItem && from >= builtFrom && to <= builtTo) {
            return false;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            // Every current view goes back to its pool before the rebuild, so the adapter can
            // reuse it.
            if (view != null) {
                (itemIsEmpty.get(i) ? recycledEmptyItems : recycledItems).add(view);
            }
        }
        itemViews.clear();
        itemIsEmpty.clear();
        itemsDirty = false;
        builtCurrent = currentItem;
        builtFrom = from;
        builtTo = to;
        if (viewAdapter == null) {
            // Without an adapter the range is left empty, so drawItems draws nothing.
            builtTo = from - 1;
            return true;
        }
        int itemCount = viewAdapter.getItemsCount();
        for (int k = from; k <= to; k++) {
            int index = currentItem + k;
            boolean empty;
            View view;
            if (itemCount > 0 && isCyclic) {
                index = wrap(index, itemCount);
            }
            // Positions beyond the ends of a non-cyclic wheel get empty-item views, which fill the
            // slots above the first and below the last item.
            if (itemCount > 0 && index >= 0 && index < itemCount) {
                view = viewAdapter.getItem(index, take(recycledItems), itemsParent);
                empty = false;
            } else {
                view = viewAdapter.getEmptyItem(take(recycledEmptyItems), itemsParent);
                empty = true;
            }
            if (view != null && view.getLayoutParams() == null) {
                // a kept view is refilled later, and a laid-out TextView needs layout params then
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemViews.add(view);
            itemIsEmpty.add(empty);
        }
        return true;
    }

    private static View take(List<View> cache) {
        // Takes the head of the pool; null when it is empty, so the adapter makes a new view.
        return cache.isEmpty() ? null : cache.remove(0);
    }

    /**
     * Measures and lays out the item views at the given width (0: their own width) and takes the
     * item height from them.
     */
    private void measureItems(int width) {
        int maxHeight = 0;
        for (View view : itemViews) {
            if (view == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed height in the view's layout params is kept; otherwise the view picks its own
            // height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int widthSpec = width > 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            // These views are never attached, so they are laid out by hand here, or they would
            // draw with no size.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            maxHeight = Math.max(maxHeight, view.getMeasuredHeight());
        }
        // With no views, the previous item height stays.
        if (maxHeight > 0) {
            itemHeight = maxHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the widest item at its natural size plus padding; the items are then
        // measured again at that width to get their height.
        ensureItems();
        int maxWidth = 0;
        for (View view : itemViews) {
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
        }
        int width = resolveSize(Math.max(maxWidth + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth()), widthMeasureSpec);
        measureItems(width - getPaddingLeft() - getPaddingRight());
        // The height asked for is visibleItems times the item height plus padding, e.g. 5 × 40 =
        // 200.
        int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measures the items again at the final width, which can differ from the one measured.
        measureItems(right - left - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Only freshly built views need measuring before they are drawn.
            if (ensureItems()) {
                measureItems(contentWidth());
            }
            drawItems(canvas);
            drawCenterLines(canvas);
        }
        if (drawShadows) {
            drawShadows(canvas);
        }
    }

    private int centerItemTop() {
        int area = getHeight() - getPaddingTop() - getPaddingBottom();
        // Top of the middle slot, centered in the padded area.
        return getPaddingTop() + (area - getItemHeight()) / 2;
    }

    private void drawItems(Canvas canvas) {
        int h = getItemHeight();
        // Position k is drawn at top + k × height, shifted by the offset; a view shorter than its
        // slot is centered in it.
        int top = centerItemTop() + scrollingOffset;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (int k = builtFrom; k <= builtTo; k++) {
            View view = itemViews.get(k - builtFrom);
            if (view == null) {
                continue;
            }
            int itemTop = top + k * h + (h - view.getMeasuredHeight()) / 2;
            // Views wholly above or below the wheel are skipped.
            if (itemTop > getHeight() || itemTop + view.getMeasuredHeight() < 0) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), itemTop);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private void drawCenterLines(Canvas canvas) {
        int top = centerItemTop();
        int bottom = top + getItemHeight();
        // The lines span the full width, padding included.
        canvas.drawLine(0, top, getWidth(), top, centerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, centerPaint);
    }

    private void drawShadows(Canvas canvas) {
        if (topShadow == null) {
            // The shadows are created on first draw and then reused.
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
        // Each shadow covers one and a half item heights, e.g. 60 px for 40 px items.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }
}
