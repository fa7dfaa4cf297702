package com.cysatro.motahari;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cysatro.motahari.Controler.AnalyticsTrackers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app installed as the launcher installs it, online, with the backend on the test's data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    protected TestBackend backend;

    @Before
    public void install() throws Exception {
        app = Launcher.install(RuntimeEnvironment.getApplication(), false);
        backend = new TestBackend(folder.newFolder("data"));
    }

    /** Ends the app's process: the next test starts it anew, analytics included. */
    @After
    public void stop() throws Exception {
        backend.stop();
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
    }

    /** Runs the app until it asks to start an activity; returns what it asked for. */
    protected Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest toast that ToastHelper showed. */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.body)).getText().toString();
    }

    /** Runs the app until the condition holds, failing after 15 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Launcher.run(Duration.ofMillis(200));
        }
    }
}
