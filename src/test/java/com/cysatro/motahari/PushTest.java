/*
 * Checks the app's push messaging through GCMRegistrar and its GCMIntentService. `start` builds
 * the main menu and starts each service it queued; `deliver` sends an intent straight to
 * GCMIntentService, as the push service would; `notified` reads the text of notification 0. The
 * registration tests compare the id GCMRegistrar holds with the devices the backend's push server
 * has recorded.
 */
package com.cysatro.motahari;

import static com.google.android.gcm.GCMBaseIntentService.ACTION_RECEIVE;
import static com.google.android.gcm.GCMBaseIntentService.ACTION_REGISTRATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cysatro.motahari.Activity.MainActivity;
import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

    /** Starts the main menu and, as Android does, the services it starts; returns how many. */
    private int start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        int started = 0;
        // Takes queued services one at a time until none is left, counting each; a first start
        // queues exactly one.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; started++) {
            Launcher.startService(service);
        }
        return started;
    }

    /** What the push service sends to the app's GCMIntentService. */
    private void deliver(Intent intent) throws Exception {
        Launcher.startService(intent.setClassName(app, "com.cysatro.motahari.GCMIntentService"));
    }

    private String notified() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Messages are posted under notification id 0, and null means nothing has been posted yet.
        Notification notification = shadowOf(manager).getNotification(0);
        return notification == null ? null : shadowOf(notification).getContentText().toString();
    }

    @Test
    public void firstStartRegistersWithThePushServer() throws Exception {
        assertEquals(1, start());
        await(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(List.of(GCMRegistrar.getRegistrationId(app)), backend.server.devices());
    }

    @Test
    public void aMessageBecomesANotification() throws Exception {
        deliver(new Intent(ACTION_RECEIVE).putExtra("price", "کتاب تازه"));
        await(() -> notified() != null);
        assertEquals("کتاب تازه", notified());
    }

    @Test
    public void deletedMessagesAreCountedInANotification() throws Exception {
        deliver(new Intent(ACTION_RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        await(() -> notified() != null);
        // total_deleted is sent as the string "3", yet the text must match gcm_deleted formatted
        // with the integer 3.
        assertEquals(app.getString(R.string.gcm_deleted, 3), notified());
    }

    @Test
    public void anErrorIsShownOnTheMainMenu() throws Exception {
        start();
        deliver(new Intent(ACTION_REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The registration error reaches the main menu as a toast made of the "New Message: "
        // prefix and gcm_error.
        assertEquals("New Message: " + app.getString(R.string.gcm_error, "ACCOUNT_MISSING"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterStartsPostOnlyAnIdNotYetOnTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearStartedServices(); // the id is issued, but its registration never reaches the app
        assertEquals(0, start());
        await(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(List.of(GCMRegistrar.getRegistrationId(app)), backend.server.devices());

        backend.stop();
        backend = new TestBackend(folder.newFolder("empty")); // a push server that knows no device
        // With the id already marked as on the server, a later start posts nothing, so the fresh
        // server still lists no device a second later.
        assertEquals(0, start());
        Launcher.run(Duration.ofSeconds(1));
        assertTrue(backend.server.devices().isEmpty());
    }

    @Test
    public void unregistrationRemovesTheIdFromThePushServer() throws Exception {
        start();
        await(() -> GCMRegistrar.isRegisteredOnServer(app));
        // An unregistered notice that carries the current id must remove it from the server's
        // device list.
        deliver(new Intent(ACTION_REGISTRATION).putExtra("unregistered", GCMRegistrar.getRegistrationId(app)));
        await(() -> backend.server.devices().isEmpty());
    }
}
