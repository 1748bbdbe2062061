/*
 * Drives the NavBar of a web page both through the settingNavBar bridge and directly. Bridge tests
 * open a local page with PageBridge, send a JSON description of centre, left and right items,
 * colours and hide flags, and then inspect the bar's views. Tapping an item that names a callback
 * sends the page a message whose handlerName is that callback; a left item without one acts as
 * back. The last test builds a bar on its own to check the rules behind this: replacing and
 * appending left items, image versus text items, right-side modes and title placement.
 */
package com.galnovex.cysatec.base.esn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galnovex.cysatec.base.esn.R;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The navigation bar of a web page (attachment_browser's NavBar), set by the page through the
 * settingNavBar bridge, and the bar's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NavBarTest {

    /**
     * Local asset page opened by every bridge test.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";

    /**
     * Builds one item as the page sends it; with no callback the key is left out entirely rather
     * than set to null.
     */
    private static JSONObject item(String title, String callback) throws Exception {
        JSONObject item = new JSONObject().put("title", title);
        // put returns the same JSONObject, so the callback is added to item itself.
        return callback == null ? item : item.put("callback", callback);
    }

    /**
     * Every page item checked here is a TextView holding its title.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void pageSetsTitleButtonsAndMenuItems_andATapCallsThePageBack() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        // The fragment that hosts the page exposes its NavBar.
        NavBar bar = page.fragment.getNavBar();

        // send returns the bridge's answer to this message.
        JSONObject answer = page.send("settingNavBar", new JSONObject()
                .put("centerItems", new JSONArray().put(item("Orders", "onTitle").put("subTitle", "3 open")))
                .put("leftItems", new JSONArray().put(item("Cancel", "onCancel")))
                .put("rightItems", new JSONArray().put(item("Save", "onSave")).put(item("Share", "onShare"))));

        // error_code arrives as the string "0" on success.
        assertEquals("0", answer.optString("error_code"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first centre item supplies both the title and the subtitle row.
        assertEquals("Orders", bar.getTitle());
        TextView subTitle = bar.findViewById(R.id.nav_sub_tv);
        assertEquals(View.VISIBLE, subTitle.getVisibility());
        assertEquals("3 open", subTitle.getText().toString());

        // the page's left item takes the back button's place
        assertEquals(View.GONE, bar.getLeftBt().getVisibility());
        // The page's left item carries the id nav_left_rl and is itself a TextView.
        View cancel = bar.findViewById(R.id.nav_left_rl);
        assertEquals("Cancel", text(cancel));

        // the right items replace the built-in buttons; the first one ends up rightmost
        LinearLayout right = bar.findViewById(R.id.nav_right_ll);
        // Exactly the two page items are children of the right container.
        assertEquals(2, right.getChildCount());
        // Items are added in reverse of the sent order: Share, sent last, is at index 0 and Save,
        // sent first, is at index 1 next to the edge.
        assertEquals("Share", text(right.getChildAt(0)));
        assertEquals("Save", text(right.getChildAt(1)));
        assertEquals(View.GONE, bar.getRightBt().getVisibility());

        // performClick returning true shows the page item has a click listener.
        assertTrue(right.getChildAt(1).performClick());
        JSONObject call = page.lastMessageToPage();
        assertEquals("onSave", call.getString("handlerName"));
        // The message data carries the tapped item's title.
        assertEquals("Save", call.getJSONObject("data").getString("title"));

        assertTrue(cancel.performClick());
        assertEquals("onCancel", page.lastMessageToPage().getString("handlerName"));

        // The title area forwards a tap to the centre item's callback.
        assertTrue(bar.findViewById(R.id.nav_title_ll).performClick());
        assertEquals("onTitle", page.lastMessageToPage().getString("handlerName"));
        // Callbacks go to the page; none of these taps finishes the activity.
        assertFalse(page.controller.get().isFinishing());
    }

    @Test
    public void leftItemWithoutCallbackIsTheBackButton_closingAPageWithNoHistory() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        NavBar bar = page.fragment.getNavBar();
        // An item with only a title has no callback key at all.
        page.send("settingNavBar", new JSONObject()
                .put("leftItems", new JSONArray().put(item("Back", null))));

        View back = bar.findViewById(R.id.nav_left_rl);
        assertEquals("Back", text(back));
        assertTrue(back.performClick());
        // The back action is checked only after this idle.
        PageBridge.idle();
        // With no history to return to, back finishes the hosting activity.
        assertTrue(page.controller.get().isFinishing());
    }

    @Test
    public void pageStylesTheBar() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        NavBar bar = page.fragment.getNavBar();
        TextView title = bar.getTitleView();
        // Reference colour for the default background case below.
        int mainText = bar.getResources().getColor(R.color.main_text_color);

        // a coloured background turns the texts white; the default one keeps the main text colour
        page.send("settingNavBar", new JSONObject().put("backgroundColor", "#3366FF")
                .put("hideShadowImage", 1).put("progressBarColor", "#FF0000"));
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // hideShadowImage 1 hides the divider under the bar.
        assertEquals(View.GONE, bar.findViewById(R.id.nav_divider).getVisibility());
        // Sending progressBarColor shows the progress bar.
        assertEquals(View.VISIBLE, page.fragment.getNavProgressBar().getVisibility());

        page.send("settingNavBar", new JSONObject().put("backgroundColor", "#FFFFFF"));
        // A white background keeps the main text colour instead of white.
        assertEquals(mainText, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.nav_divider).getVisibility());
        // A send without hideShadowImage or progressBarColor brings the divider back and hides the
        // progress bar, so those settings do not persist between sends.
        assertEquals(View.GONE, page.fragment.getNavProgressBar().getVisibility());

        // tintColor wins over the background's choice, and reaches page items added later
        page.send("settingNavBar", new JSONObject().put("backgroundColor", "#3366FF").put("tintColor", "#00AA00")
                .put("rightItems", new JSONArray().put(item("Save", "onSave"))));
        LinearLayout right = bar.findViewById(R.id.nav_right_ll);
        // The green tint is used even though the blue background alone would turn the title white.
        assertEquals(Color.parseColor("#00AA00"), title.getCurrentTextColor());
        assertEquals(1, right.getChildCount());
        // The right item sent in the same message also takes the tint.
        assertEquals(Color.parseColor("#00AA00"), ((TextView) right.getChildAt(0)).getCurrentTextColor());

        // leftBtnHidden hides the back area; hide hides the whole bar
        page.send("settingNavBar", new JSONObject().put("leftBtnHidden", 1));
        assertEquals(View.GONE, bar.getLeftBt().getVisibility());
        // leftBtnHidden hides both the back button and the whole left container.
        assertEquals(View.GONE, bar.getLeftLl().getVisibility());
        JSONObject answer = page.send("settingNavBar", new JSONObject().put("hide", 1));
        assertEquals("0", answer.optString("error_code"));
        // The bar is gone, yet the answer still reports success.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void barRules_itemsModesAndTitlePosition() throws Exception {
        // A bar built on the application context, with no page, so listeners are set directly.
        NavBar bar = new NavBar(RuntimeEnvironment.getApplication());
        final View[] tapped = new View[1];
        // The one-element array lets the lambda store the last tapped view.
        bar.setOnClickListener(v -> tapped[0] = v);

        // built-in buttons call the bar's listener
        bar.getLeftBt().performClick();
        assertSame(bar.getLeftBt(), tapped[0]);

        // a new first left item replaces the earlier one and gets the back listener; later ones follow
        bar.setNavLeftView(new JSONObject().put("title", "A"), false);
        bar.setNavLeftView(new JSONObject().put("title", "B"), false);
        // The third call passes true along with isEnable 0 and returns the view it made.
        View disabled = bar.setNavLeftView(new JSONObject().put("title", "C").put("isEnable", 0), true);
        LinearLayout left = bar.getLeftLl();
        // Two children: B replaced A as the first item, and C was appended after it.
        assertEquals(2, left.getChildCount());
        assertEquals("B", text(left.getChildAt(0)));
        // The first left item takes the id nav_left_rl, the same id the bridge tests look up.
        assertEquals(R.id.nav_left_rl, left.getChildAt(0).getId());
        left.getChildAt(0).performClick();
        // The bar's own listener receives the left item view itself.
        assertSame(left.getChildAt(0), tapped[0]);
        // isEnable 0 gives a disabled view.
        assertFalse(disabled.isEnabled());

        // an icon naming an app drawable makes an image item; a title makes a text item
        View icon = bar.setNavRightView(new JSONObject().put("title", "Scan").put("icon", "icon_ext_pdf"), false);
        // The icon name is looked up among the app's drawables, producing an ImageView with a
        // drawable.
        assertTrue(icon instanceof ImageView);
        assertNotNull(((ImageView) icon).getDrawable());
        // The title becomes the image's content description.
        assertEquals("Scan", icon.getContentDescription());

        // right modes: two texts hide the image button
        bar.removeAllRightViews();
        bar.setRightText("Done");
        bar.setRightText2("Edit");
        // Setting two right texts switches the mode to TEXT_TEXT.
        assertEquals(NavBar.RightMode.TEXT_TEXT, bar.getRightMode());
        assertEquals(View.VISIBLE, bar.getRightTv().getVisibility());
        assertEquals(View.VISIBLE, bar.getRightTv2().getVisibility());
        assertEquals(View.GONE, bar.getRightBt().getVisibility());
        // Switching to IMAGE shows the image button and hides the text.
        bar.setRightMode(NavBar.RightMode.IMAGE);
        assertEquals(View.VISIBLE, bar.getRightBt().getVisibility());
        assertEquals(View.GONE, bar.getRightTv().getVisibility());

        // title on the left (position 1) sits right of the back area; an unreadable colour is ignored
        int before = bar.getTitleView().getCurrentTextColor();
        // Position 1 with an unparseable colour string; the title keeps its earlier colour.
        bar.setNavTitleView("T", "red-ish", null, 1, 0, null, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.findViewById(R.id.nav_title_ll).getLayoutParams();
        // RIGHT_OF holds the anchor id nav_left_container; a CENTER_IN_PARENT value of 0 means
        // that rule is off.
        assertEquals(R.id.nav_left_container, lp.getRules()[RelativeLayout.RIGHT_OF]);
        assertEquals(0, lp.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(before, bar.getTitleView().getCurrentTextColor());
        assertEquals(View.GONE, bar.findViewById(R.id.nav_sub_tv).getVisibility());
        bar.setNavTitleView("T", null, null, 0, 0, null, null);
        lp = (RelativeLayout.LayoutParams) bar.findViewById(R.id.nav_title_ll).getLayoutParams();
        assertEquals(0, lp.getRules()[RelativeLayout.RIGHT_OF]);
        // Position 0 clears RIGHT_OF and centres the title again; RelativeLayout.TRUE is -1.
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }
}
