/*
 * Checks both about screens: their body text uses the expected font file, and each link view, when
 * clicked, starts an activity with the expected action and data.
 */
package com.cysatro.motahari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cysatro.motahari.Activity.AboutEmam;
import com.cysatro.motahari.Activity.About_Us;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTest {

    /**
     * Clicks the view and joins the action and data of the activity the app asked to start, with a
     * space between them. If nothing was started, the intent is null and the call throws.
     */
    private String opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void aboutScreensShowTheirTextsAndOpenTheirLinks() throws Exception {
        Activity emam = Robolectric.buildActivity(AboutEmam.class).setup().get();
        TextView text = emam.findViewById(R.id.matn_emam2);
        // The typeface shadow reports the name the typeface was built from, so this checks which
        // font file the screen loaded.
        assertEquals("Mj_Smooth_Light.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Intent.ACTION_VIEW + " http://www.publisher.example/", opened(emam, R.id.matn_emam6));

        Activity us = Robolectric.buildActivity(About_Us.class).setup().get();
        text = us.findViewById(R.id.body_titile_aboutus);
        assertEquals("Mj_Smooth_Light.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Intent.ACTION_VIEW + " http://www.publisher.example/", opened(us, R.id.site));
        assertEquals(Intent.ACTION_VIEW + " http://www.partner.example", opened(us, R.id.vaslab_logo));
        assertEquals(Intent.ACTION_VIEW + " http://www.developer.example", opened(us, R.id.yarimalogo));
        assertEquals(Intent.ACTION_DIAL + " tel:02100000000", opened(us, R.id.tell));
    }
}
