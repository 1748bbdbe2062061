package com.galnovex.cysatec.skinchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.cysatec.skinchange.bean.SkinColor;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * A skin's colors put on views through SkinManager: text, hint and background-drawable colors.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void aSkinsColorsReachTheViewsAsked() {
        _SkinChangeManager.getInstance().applySkin("{\"mainColor\":\"#FFFFFF\",\"c1\":\"#FFBB37\",\"c2\":\"#1FBFA7\","
                + "\"c3\":\"#5BCCFF\",\"c4\":\"#1FBFA7\",\"c5\":\"#1FBFA7\"}", false);
        Context context = RuntimeEnvironment.getApplication();

        // white is a color like any other
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        SkinManager.getInstance().applyTextColorOnce(title, SkinColor.MAIN_COLOR);
        assertEquals(Color.WHITE, title.getCurrentTextColor());

        // the hint color goes to the hint, and the typed text keeps its own
        EditText field = new EditText(context);
        field.setTextColor(Color.BLACK);
        SkinManager.getInstance().applyTextHintColorOnce(Collections.singletonList(field), SkinColor.COLOR_1);
        assertEquals(Color.parseColor("#FFBB37"), field.getCurrentHintTextColor());
        assertEquals(Color.BLACK, field.getCurrentTextColor());

        // a view without a background is left alone; one sharing its background with another is
        // tinted on its own
        View plain = new View(context);
        View tinted = new View(context);
        View other = new View(context);
        tinted.setBackgroundResource(R.drawable.ad_bg);
        other.setBackgroundResource(R.drawable.ad_bg);
        SkinManager.getInstance().applyBgFilterColorOnce(Arrays.asList(plain, tinted), SkinColor.COLOR_2);
        assertNotNull(tinted.getBackground().getColorFilter());
        assertNull(other.getBackground().getColorFilter());
    }
}
