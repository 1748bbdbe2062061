/*
 * Inflates a fixed layout into this RelativeLayout and looks up its parts once; after that it only
 * toggles their visibility, text, colour and position. App code drives it through the mode setters
 * and the left, right and title setters. Page scripts drive it through the INavBarOut methods,
 * which add generated views to leftLl and rightLl and hide the built-in buttons they replace. The
 * click listener and the setAllTextColor colour are kept in fields so views created later pick
 * them up: setNavLeftView hands the listener to the first page item, and createItemView and tint
 * apply the stored colour.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.INavBarOut;

import org.json.JSONObject;

/**
 * The top navigation bar: a back button (image and/or text) with an optional close button on the
 * left, a title (with optional icon and subtitle) in the middle, and image or text buttons on the
 * right. Pages can replace the left and right items and restyle the bar through {@link INavBarOut}.
 * <p>
 * The listener given to {@link #setOnClickListener} receives taps on the built-in buttons, whose ids
 * tell them apart: nav_left_bt, nav_left_tv, nav_left_iv2, nav_tv, nav_right_bt, nav_right_tv,
 * nav_right_tv2. A first left item set by a page gets the id nav_left_rl (the back area).
 */
public class NavBar extends RelativeLayout implements INavBarOut {

    /** What the left side shows. */
    public enum LeftMode {
        /** the back arrow */
        IMAGE,
        /** the text button only */
        TEXT,
        /** the back arrow followed by the text */
        IMAGE_TEXT,
        /** nothing */
        DISABLED
    }

    /** What the right side shows. */
    public enum RightMode {
        /** the image button */
        IMAGE,
        /** one text button */
        TEXT,
        /** two text buttons */
        TEXT_TEXT,
        /** nothing */
        DISABLED
    }

    private ImageView leftBt;
    private TextView leftTv;
    private ImageView leftIv2;
    private LinearLayout leftLl;
    private LinearLayout titleLl;
    private ImageView titleIv;
    private TextView titleTv;
    private TextView subTitleTv;
    private LinearLayout rightLl;
    private TextView rightTv;
    private TextView rightTv2;
    private ImageView rightBt;
    private FrameLayout rightMenu;
    private View divider;

    /**
     * Kept so setNavLeftView can give it to a first page item added after the listener was set.
     */
    private OnClickListener onClickListener;
    /**
     * Both modes start as IMAGE. setRightDrawable reads rightMode, and setRightText and
     * setRightText2 change it; leftMode is only read inside setLeftMode.
     */
    private LeftMode leftMode = LeftMode.IMAGE;
    private RightMode rightMode = RightMode.IMAGE;
    /** Colour given to every text and icon by setAllTextColor; null until set. */
    private Integer allTextColor;

    public NavBar(Context context) {
        this(context, null);
    }

    public NavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ckp_nav_bar, this, true);
        leftBt = (ImageView) findViewById(R.id.nav_left_bt);
        leftTv = (TextView) findViewById(R.id.nav_left_tv);
        leftIv2 = (ImageView) findViewById(R.id.nav_left_iv2);
        leftLl = (LinearLayout) findViewById(R.id.nav_left_ll);
        titleLl = (LinearLayout) findViewById(R.id.nav_title_ll);
        titleIv = (ImageView) findViewById(R.id.nav_title_iv);
        titleTv = (TextView) findViewById(R.id.nav_tv);
        subTitleTv = (TextView) findViewById(R.id.nav_sub_tv);
        rightLl = (LinearLayout) findViewById(R.id.nav_right_ll);
        rightTv = (TextView) findViewById(R.id.nav_right_tv);
        rightTv2 = (TextView) findViewById(R.id.nav_right_tv2);
        rightBt = (ImageView) findViewById(R.id.nav_right_bt);
        rightMenu = (FrameLayout) findViewById(R.id.nav_right_menu);
        divider = findViewById(R.id.nav_divider);
        // The default colour is used only when the layout or a style has not set a background.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.nav_bg));
        }
        // a layout may give the right button its word
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavBar);
        String rightText = typedArray.getString(R.styleable.NavBar_rightText);
        typedArray.recycle();
        // Only a present attribute switches the right side to text through setRightText.
        if (rightText != null) {
            setRightText(rightText);
        }
    }

    // ---------------------------------------------------------------- clicks

    /**
     * Sets the listener of the built-in buttons (not of the bar itself) that have no listener of their own.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
        View[] buttons = {leftBt, leftTv, leftIv2, titleTv, rightBt, rightTv, rightTv2};
        for (View button : buttons) {
            // A button that already has a listener keeps it, including one from an earlier call of
            // this method, so a later call only reaches buttons that still have none.
            if (!button.hasOnClickListeners()) {
                button.setOnClickListener(l);
            }
        }
        // The first left page item may already exist when the listener arrives; if it was added
        // without one, it gets this one now.
        View first = findViewById(R.id.nav_left_rl);
        if (first != null && !first.hasOnClickListeners()) {
            first.setOnClickListener(l);
        }
    }

    /**
     * The listener set through {@link #setOnClickListener}, or null.
     */
    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    // ---------------------------------------------------------------- title

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public String getTitle() {
        CharSequence text = titleTv.getText();
        // Never null: an empty title gives an empty string.
        return text == null ? "" : text.toString();
    }

    public TextView getTitleView() {
        return titleTv;
    }

    /**
     * Title colour as "#RRGGBB"; an unreadable string is ignored.
     */
    public void setTitleColor(String colorStr) {
        Integer color = parseColor(colorStr);
        if (color != null) {
            titleTv.setTextColor(color);
        }
    }

    // ---------------------------------------------------------------- left side

    public void setLeftMode(LeftMode mode) {
        // Null falls back to IMAGE. Page items in leftLl are not touched, and leftIv2 is only ever
        // hidden here, by DISABLED, never shown.
        leftMode = mode == null ? LeftMode.IMAGE : mode;
        leftBt.setVisibility(leftMode == LeftMode.IMAGE || leftMode == LeftMode.IMAGE_TEXT ? VISIBLE : GONE);
        leftTv.setVisibility(leftMode == LeftMode.TEXT || leftMode == LeftMode.IMAGE_TEXT ? VISIBLE : GONE);
        if (leftMode == LeftMode.DISABLED) {
            leftIv2.setVisibility(GONE);
        }
    }

    public void setLeftDrawable(int resId) {
        leftBt.setImageResource(resId);
        // Re-applies the stored bar colour, if any, to the new image.
        tint(leftBt);
    }

    /**
     * Shows the second left button (for example the close button of a web page) with this image.
     */
    public void setLeftIv2Drawable(int resId) {
        leftIv2.setImageResource(resId);
        tint(leftIv2);
        leftIv2.setVisibility(VISIBLE);
    }

    /**
     * Shows the left text button with this text.
     */
    public void setLeftText(String text) {
        leftTv.setText(text);
        leftTv.setVisibility(VISIBLE);
    }

    /**
     * Visibility of the left text button (View.VISIBLE, INVISIBLE or GONE).
     */
    public void setNavLeftBackTextVisible(int visibility) {
        leftTv.setVisibility(visibility);
    }

    public ImageView getLeftBt() {
        return leftBt;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public ImageView getLeftIv2() {
        return leftIv2;
    }

    /**
     * The container of the left items that pages add.
     */
    public LinearLayout getLeftLl() {
        return leftLl;
    }

    // ---------------------------------------------------------------- right side

    public void setRightMode(RightMode mode) {
        // Null falls back to IMAGE. The image and the two text buttons are shown or hidden to
        // match, and page items in rightLl stay as they are.
        rightMode = mode == null ? RightMode.IMAGE : mode;
        rightBt.setVisibility(rightMode == RightMode.IMAGE ? VISIBLE : GONE);
        rightTv.setVisibility(rightMode == RightMode.TEXT || rightMode == RightMode.TEXT_TEXT ? VISIBLE : GONE);
        rightTv2.setVisibility(rightMode == RightMode.TEXT_TEXT ? VISIBLE : GONE);
    }

    public RightMode getRightMode() {
        return rightMode;
    }

    /**
     * Shows the right image button with this image.
     */
    public void setRightDrawable(int resId) {
        rightBt.setImageResource(resId);
        tint(rightBt);
        // In a text mode the image is set but stays hidden until the mode is IMAGE again.
        if (rightMode == RightMode.IMAGE) {
            rightBt.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the (first) right text button with this text instead of the image button.
     */
    public void setRightText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
        rightBt.setVisibility(GONE);
        // TEXT_TEXT is kept so a second text button set earlier stays part of the mode. Otherwise
        // the mode becomes TEXT, after which setRightDrawable no longer shows the image.
        if (rightMode != RightMode.TEXT_TEXT) {
            rightMode = RightMode.TEXT;
        }
    }

    /**
     * Shows the second right text button (left of the first one) with this text.
     */
    public void setRightText2(String text) {
        rightTv2.setText(text);
        rightTv2.setVisibility(VISIBLE);
        rightBt.setVisibility(GONE);
        // Forces TEXT_TEXT but does not show the first text button; that needs setRightText or
        // setRightMode.
        rightMode = RightMode.TEXT_TEXT;
    }

    /**
     * Neither hide method changes rightMode.
     */
    public void hideRightBt() {
        rightBt.setVisibility(GONE);
    }

    public void hideRightTv() {
        rightTv.setVisibility(GONE);
        rightTv2.setVisibility(GONE);
    }

    public ImageView getRightBt() {
        return rightBt;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public TextView getRightTv2() {
        return rightTv2;
    }

    /**
     * Puts a menu view (such as the applet's "more / close" capsule) at the right end of the bar,
     * with the given margins in px, in place of any earlier one.
     */
    public void setRightMenuView(View menuView, int left, int top, int right, int bottom) {
        // Any earlier menu view is dropped first, so at most one is shown; null just hides the
        // container.
        rightMenu.removeAllViews();
        if (menuView == null) {
            rightMenu.setVisibility(GONE);
            return;
        }
        // A view can have only one parent, so it is taken out of its old one before being added.
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        lp.setMargins(left, top, right, bottom);
        rightMenu.addView(menuView, lp);
        rightMenu.setVisibility(VISIBLE);
    }

    // ---------------------------------------------------------------- INavBarOut

    /**
     * Adds a page item on the left. The first item (notFirst false) takes the place of the back
     * button and gets the id nav_left_rl; later ones follow it. Config keys: title, icon,
     * titleColor, fontSize, isEnable.
     */
    @Override
    public View setNavLeftView(JSONObject config, boolean notFirst) {
        View item = createItemView(config);
        // The first item replaces any nav_left_rl item, wherever it sits, and goes to index 0 so
        // later items follow it. leftMode is not changed when the built-in back views are hidden.
        if (!notFirst) {
            View old = findViewById(R.id.nav_left_rl);
            if (old != null && old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            leftBt.setVisibility(GONE);
            leftTv.setVisibility(GONE);
            item.setId(R.id.nav_left_rl);
            // If no listener is set yet, this is null, and setOnClickListener fills it in later
            // through the nav_left_rl lookup.
            item.setOnClickListener(onClickListener);
            leftLl.addView(item, 0, itemParams());
        } else {
            leftLl.addView(item, itemParams());
        }
        leftLl.setVisibility(VISIBLE);
        return item;
    }

    /**
     * Adds a page item on the right. Items are added from the last to the first, each to the right
     * of the ones before, so the first item ends up rightmost. The built-in right buttons are hidden
     * while page items are shown.
     */
    @Override
    public View setNavRightView(JSONObject config, boolean isHideMoreIcon) {
        // Each call appends to the end of rightLl and hides the built-in right buttons again.
        View item = createItemView(config);
        rightBt.setVisibility(GONE);
        rightTv.setVisibility(GONE);
        rightTv2.setVisibility(GONE);
        rightLl.addView(item, itemParams());
        rightLl.setVisibility(VISIBLE);
        return item;
    }

    /**
     * Sets the middle of the bar. The bridge passes, in order: title, title colour ("#RRGGBB"),
     * icon url, title position (0 centre, 1 left), font size in sp (0 keeps the default), subtitle
     * and subtitle colour. Returns the title box, for a tap callback.
     */
    @Override
    public View setNavTitleView(String title, String titleColor, String iconUrl, int titlePosition,
                                int fontSize, String subTitle, String subTitleColor) {
        titleTv.setText(title);
        // An empty or unreadable colour keeps the current title colour, and a font size of 0 or
        // below keeps the current size.
        Integer color = parseColor(titleColor);
        if (color != null) {
            titleTv.setTextColor(color);
        }
        if (fontSize > 0) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        // The icon shows only when loadIcon accepted the value; a url counts as accepted once the
        // loader has been asked, before the image arrives.
        if (loadIcon(titleIv, iconUrl)) {
            titleIv.setVisibility(VISIBLE);
        } else {
            titleIv.setVisibility(GONE);
        }
        // An empty subtitle hides its view, and the subtitle colour is then not read.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleTv.setVisibility(GONE);
        } else {
            subTitleTv.setText(subTitle);
            subTitleTv.setVisibility(VISIBLE);
            Integer subColor = parseColor(subTitleColor);
            if (subColor != null) {
                subTitleTv.setTextColor(subColor);
            }
        }
        LayoutParams lp = (LayoutParams) titleLl.getLayoutParams();
        // RelativeLayout rules are switched by clearing the opposite rule with anchor 0. Position
        // 1 drops the centring and places the box right of nav_left_container, vertically centred.
        // Every other value, not only 0, removes that anchor and centres the box.
        if (titlePosition == 1) {
            lp.addRule(CENTER_IN_PARENT, 0);
            lp.addRule(CENTER_VERTICAL);
            lp.addRule(RIGHT_OF, R.id.nav_left_container);
        } else {
            lp.addRule(RIGHT_OF, 0);
            lp.addRule(CENTER_IN_PARENT);
        }
        // Setting the params again makes the view lay out with the changed rules.
        titleLl.setLayoutParams(lp);
        return titleLl;
    }

    @Override
    public void removeAllLeftViews() {
        // Removes all children of leftLl, so the nav_left_rl item goes too; leftMode is left as it
        // was.
        leftLl.removeAllViews();
        leftIv2.setVisibility(GONE);
    }

    @Override
    public void removeAllRightViews() {
        // Unlike the left side, this also hides the built-in right buttons. Only a view placed by
        // setRightMenuView stays until new items or setters show something.
        rightLl.removeAllViews();
        rightBt.setVisibility(GONE);
        rightTv.setVisibility(GONE);
        rightTv2.setVisibility(GONE);
    }

    /**
     * Colour of every text and icon of the bar, as "#RRGGBB"; an unreadable string is ignored.
     */
    @Override
    public void setAllTextColor(String colorStr) {
        Integer color = parseColor(colorStr);
        if (color != null) {
            setAllTextColor(color.intValue());
        }
    }

    @Override
    public void setAllTextColor(int color) {
        // Stored so views created or given images later are tinted too. Children already in leftLl
        // and rightLl are recoloured now, but only direct children.
        allTextColor = color;
        leftTv.setTextColor(color);
        titleTv.setTextColor(color);
        rightTv.setTextColor(color);
        rightTv2.setTextColor(color);
        tint(leftBt);
        tint(leftIv2);
        tint(rightBt);
        tintChildren(leftLl, color);
        tintChildren(rightLl, color);
    }

    @Override
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    // ---------------------------------------------------------------- helpers

    private View createItemView(JSONObject config) {
        // A missing config or key gives null, and with neither title nor icon the result is a text
        // item with no text.
        String title = config == null ? null : config.optString("title", null);
        String icon = config == null ? null : config.optString("icon", null);
        View view;
        // The ImageView is created first and used only if the icon loads; otherwise a TextView is
        // built instead.
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = dp(10);
        if (loadIcon(iv, icon)) {
            iv.setPadding(pad, pad, pad, pad);
            iv.setMinimumWidth(dp(40));
            if (allTextColor != null) {
                iv.setColorFilter(allTextColor, PorterDuff.Mode.SRC_IN);
            }
            if (!TextUtils.isEmpty(title)) {
                iv.setContentDescription(title);
            }
            view = iv;
        } else {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, 0, pad, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_16));
            // Text colour precedence is the item's own titleColor, then the bar colour, then the
            // current colour of the first right text button.
            tv.setTextColor(allTextColor != null ? allTextColor : rightTv.getCurrentTextColor());
            Integer color = config == null ? null : parseColor(config.optString("titleColor", null));
            if (color != null) {
                tv.setTextColor(color);
            }
            int fontSize = config == null ? 0 : config.optInt("fontSize", 0);
            if (fontSize > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
            // Only bold 1 makes the text bold, and the key is not read for icon items.
            if (config != null && config.optInt("bold", 0) == 1) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            view = tv;
        }
        // Only a present isEnable other than 1 disables the item. For example, isEnable 0 gives a
        // dimmed item that ignores taps, while a missing key or 1 leaves it enabled.
        if (config != null && config.has("isEnable") && config.optInt("isEnable", 1) != 1) {
            view.setEnabled(false);
            view.setAlpha(0.4f);
        }
        return view;
    }

    private LinearLayout.LayoutParams itemParams() {
        // Items take their own width and the bar's full height.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Loads an icon given as a url (through the image loader) or as the name of an app drawable.
     */
    private boolean loadIcon(ImageView target, String icon) {
        if (TextUtils.isEmpty(icon)) {
            return false;
        }
        // These schemes go to the image loader, which loads asynchronously. Without an initialised
        // loader, a url is rejected rather than being tried as a drawable name.
        if (icon.startsWith("http://") || icon.startsWith("https://") || icon.startsWith("file://")
                || icon.startsWith("content://") || icon.startsWith("assets://")) {
            ImageLoader loader = ImageLoader.getInstance();
            if (loader.isInited()) {
                loader.displayImage(icon, target);
                return true;
            }
            return false;
        }
        // Anything else is taken as a drawable name in the app package; getIdentifier returns 0
        // when there is no such drawable.
        int resId = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
        if (resId != 0) {
            target.setImageResource(resId);
            return true;
        }
        return false;
    }

    private void tint(ImageView view) {
        if (allTextColor != null) {
            // SRC_IN keeps the icon's shape and replaces its colour; nothing happens until a bar
            // colour has been set.
            view.setColorFilter(allTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private static void tintChildren(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private static Integer parseColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return null;
        }
        try {
            // Trimmed so surrounding spaces are tolerated. Null, empty, or anything
            // Color.parseColor rejects gives null, which callers treat as keep the current colour.
            return Color.parseColor(colorStr.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private int dp(float value) {
        // Rounds to the nearest px, e.g. 10 dp at density 2.625 is 26.25 + 0.5, cut to 26.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
