/*
 * Drives the navigation drawer on each screen that has one. The icon opens and closes the drawer,
 * and each list item closes it and then acts: home finishes the screen, another item starts its
 * screen and finishes this one, and the screen's own item only closes the drawer. A new activity
 * is built for each item, so one that is finishing never carries over to the next check.
 */
package com.cysatro.motahari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.cysatro.motahari.Activity.AboutEmam;
import com.cysatro.motahari.Activity.About_Us;
import com.cysatro.motahari.Activity.CategoryActivity;
import com.cysatro.motahari.Activity.SpeechActivity;
import com.cysatro.motahari.Activity.VideoActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTest {
    /** The drawer's items in order: home, then the screens. */
    private static final Class<?>[] ITEMS = {null, AboutEmam.class, SpeechActivity.class, CategoryActivity.class,
            VideoActivity.class, About_Us.class};

    /**
     * The drawer of the activity open built last. settle moves it.
     */
    private DrawerLayout drawer;

    @SuppressWarnings("unchecked")
    private Activity open(int screen) {
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) ITEMS[screen]).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        return activity;
    }

    /** Taps the view and lets the drawer slide. */
    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Lets one second of main-looper time pass for the slide, calls computeScroll so the drawer
     * applies its scroller's position, and then idles for what that posts.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theIconOpensAndClosesTheDrawerAndEachItemOpensItsScreen() throws Exception {
        for (int screen = 1; screen < ITEMS.length; screen++) {
            Activity activity = open(screen);
            tap(activity, R.id.image_navigation);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            tap(activity, R.id.image_navigation);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            for (int item = 0; item < ITEMS.length; item++) {
                activity = open(screen);
                tap(activity, R.id.image_navigation);
                ListView list = activity.findViewById(R.id.left_drawer);
                // Position and id are both the item index, as the list's click listener receives
                // them.
                list.performItemClick(list.getChildAt(item), item, item);
                settle();
                String what = activity.getClass().getSimpleName() + " item " + item;
                assertFalse(what, drawer.isDrawerOpen(Gravity.START));
                Intent next = shadowOf(app).getNextStartedActivity();
                // home goes back, this screen's own item only closes the drawer
                assertEquals(what, item == 0 || item == screen ? null : ITEMS[item].getName(),
                        next == null ? null : next.getComponent().getClassName());
                // Every item except the screen's own finishes the activity, home included.
                assertEquals(what, item != screen, activity.isFinishing());
            }
        }
    }
}
