/*
 * Drives chooseMap and markAndNavigationDestination from a page through PageBridge and the
 * PageAnswers helpers, with StubServer answering the auth check. Robolectric records the screens
 * the bridge starts but does not run them. The tests therefore rebuild MapChooseActivity and
 * MapShowActivity from the recorded intents and work their views by hand. For chooseMap, they also
 * carry the chooser's result back to the page host before they wait for the answer. Bad input is
 * checked twice: once where the bridge refuses it, and once where the chooser screen refuses it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.map.R;
import com.selrivo.youpu.map.MapChooseActivity;
import com.selrivo.youpu.map.MapShowActivity;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * chooseMap and markAndNavigationDestination from a page: the map screens they open, the place
 * picked on the first coming back to the page, and navigation from the second handed to a map app.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBridgesTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started through PageAnswers but stopped through StubServer directly.
        PageAnswers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void chooseMapAnswersThePlacePickedOnTheMapScreen() throws Exception {
        PageBridge page = PageBridge.open(PAGE);

        // post gives back the callback id the answer will arrive under; that answer only comes
        // once a place has been picked.
        String callbackId = PageAnswers.post(page, "chooseMap", PageAnswers.authorised("map-agent")
                .put("latitude", 39.9).put("longitude", 116.39).put("searchRadius", 500));
        ShadowActivity.IntentForResult started = startedForResult(page);
        assertEquals(MapChooseActivity.class.getName(), started.intent.getComponent().getClassName());
        // The chooser is built from the very intent the bridge recorded, so it opens with the
        // coordinates and radius the page sent.
        ActivityController<MapChooseActivity> screen = Robolectric.buildActivity(MapChooseActivity.class, started.intent).setup();
        MapChooseActivity chooser = screen.get();
        // The latitude extra 39.9 is shown with six decimals, as 39.900000.
        assertEquals("39.900000", ((EditText) chooser.findViewById(R.id.map_choose_latitude)).getText().toString());

        // the user moves the pin and confirms: the new place's address is looked up before it is returned
        ((EditText) chooser.findViewById(R.id.map_choose_latitude)).setText("39.9087");
        ((EditText) chooser.findViewById(R.id.map_choose_longitude)).setText("116.3975");
        chooser.findViewById(R.id.map_choose_confirm).performClick();
        // Confirming looks the address up off the main thread. The loop idles the main looper up
        // to 300 times, 10 ms apart (about three seconds), until the screen is finishing.
        for (int i = 0; i < 300 && !chooser.isFinishing(); i++) {
            PageBridge.idle();
            Thread.sleep(10);
        }
        assertTrue("the map screen did not return the place", chooser.isFinishing());
        // The chooser's result code and intent are handed to the page host by hand, as Android
        // would deliver them. The bridge answers the page only from this result.
        shadowOf(page.controller.get()).receiveResult(started.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());

        JSONObject answer = PageAnswers.await(page, callbackId);
        assertEquals("0", answer.getString("error_code"));
        JSONObject place = answer.getJSONObject("data");
        // The answer carries the coordinates typed into the chooser, not the ones the page sent.
        assertEquals(39.9087, place.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, place.getDouble("longitude"), 1e-9);
        // no address service answers here (AMap's search has no key, the device's geocoder knows none)
        assertEquals("", place.getString("addrstr"));
        // 500 m either side across the 320-pixel screen fits at zoom 15, not street level's default 16
        assertEquals(15, place.getInt("zoom"));
    }

    @Test
    public void chooseMapRefusesANegativeRadiusAndTheScreenRefusesABadCoordinate() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        // A searchRadius of -1 gets 400 straight away, before any screen is started.
        assertEquals("400", PageAnswers.send(page, "chooseMap", PageAnswers.authorised("map-agent")
                .put("latitude", 39.9).put("longitude", 116.39).put("searchRadius", -1)).getString("error_code"));

        // This chooser is built from an intent with only the two coordinate extras, without the
        // bridge.
        Intent intent = new Intent().putExtra(MapChooseActivity.EXTRA_LATITUDE, 39.9).putExtra(MapChooseActivity.EXTRA_LONGITUDE, 116.39);
        MapChooseActivity chooser = Robolectric.buildActivity(MapChooseActivity.class, intent).setup().get();
        EditText latitude = chooser.findViewById(R.id.map_choose_latitude);
        // 91 lies outside the latitude range of -90 to 90.
        latitude.setText("91");
        chooser.findViewById(R.id.map_choose_confirm).performClick();
        PageBridge.idle();
        // The refusal shows as the field's error text; the screen stays open instead of returning
        // a result.
        assertEquals(chooser.getString(R.string.map_coordinate_invalid), String.valueOf(latitude.getError()));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void markAndNavigationDestinationShowsThePlaceAndNavigatesToIt() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        String callbackId = PageAnswers.post(page, "markAndNavigationDestination", PageAnswers.authorised("map-agent")
                .put("latitude", 31.2304).put("longitude", 121.4737).put("title", "外滩").put("address", "上海市黄浦区中山东一路"));
        // The bridge starts this screen with a plain startActivity, not for a result. The loop
        // below polls up to 500 times, 10 ms apart (about five seconds).
        Intent shown = null;
        for (int i = 0; i < 500 && shown == null; i++) { // the auth check comes first
            PageBridge.idle();
            shown = shadowOf(page.controller.get()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("no map screen was opened (" + callbackId + ")", shown);
        assertEquals(MapShowActivity.class.getName(), shown.getComponent().getClassName());

        MapShowActivity screen = Robolectric.buildActivity(MapShowActivity.class, shown).setup().get();
        assertEquals("外滩", ((TextView) screen.findViewById(R.id.map_show_title)).getText().toString());
        assertEquals("上海市黄浦区中山东一路", ((TextView) screen.findViewById(R.id.map_show_address)).getText().toString());
        // Navigate hands a view intent with a geo URI to whichever installed app handles it.
        screen.findViewById(R.id.map_show_navigate).performClick();
        Intent navigation = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The coordinates appear twice, first as the geo point and then in the q query, followed
        // by the title in brackets in percent-encoded form.
        assertEquals("geo:31.2304,121.4737?q=31.2304,121.4737(%E5%A4%96%E6%BB%A9)", navigation.getDataString());
    }

    @Test
    public void markAndNavigationDestinationRefusesALatitudeThatIsNoNumber() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        JSONObject answer = PageAnswers.send(page, "markAndNavigationDestination", PageAnswers.authorised("map-agent")
                .put("latitude", "north").put("longitude", 121.4737).put("title", "外滩"));
        assertNotNull("the page got no answer", answer);
        assertEquals("400", answer.getString("error_code"));
        // Null shows that the refused call started no screen at all.
        assertNull(shadowOf(page.controller.get()).getNextStartedActivity());
    }

    private static ShadowActivity.IntentForResult startedForResult(PageBridge page) throws Exception {
        ShadowActivity host = shadowOf((Activity) page.controller.get());
        // peek only looks, so the loop can keep waiting; the get that follows takes the entry off
        // the queue, so a later check starts empty.
        for (int i = 0; i < 500 && host.peekNextStartedActivityForResult() == null; i++) {
            PageBridge.idle();
            Thread.sleep(10);
        }
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        assertNotNull("no screen was started", started);
        return started;
    }
}
