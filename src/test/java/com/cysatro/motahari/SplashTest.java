/*
 * Starts the splash screen against the backend's app record and checks where it leads. It moves on
 * to the main menu when the version matches, when the device is offline, when no record exists for
 * the app, or when neither the device id nor the version can be used. A newer or inactive version
 * shows a dialog instead. `dialogShown` keeps the splash in a field so a test can check afterwards
 * whether it finished.
 */
package com.cysatro.motahari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cysatro.motahari.Activity.MainActivity;
import com.cysatro.motahari.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends AppTest {

    private Intent startedAfterSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return started();
    }

    @Test
    public void sameVersionMovesOnToMainMenu() throws Exception {
        assertEquals(MainActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineMovesOnToMainMenu() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void noRecordForThisAppMovesOnToMainMenu() throws Exception {
        // Asks the backend to report a different app id, so the record for this app is not found.
        backend.settings("app.id=18");
        assertEquals(MainActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void aRefusedDeviceIdAndAVersionThatIsNoNumberStillMoveOnToMainMenu() throws Exception {
        // The device id can't be read and the version "x" is not a number, yet neither may keep
        // the splash from moving on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        backend.settings("app.version=x");
        assertEquals(MainActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    private SplashActivity splash;

    private AlertDialog dialogShown() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionOffersUpdateAndNotifies() throws Exception {
        backend.settings("app.version=2");
        AlertDialog dialog = dialogShown();
        assertEquals(app.getString(R.string.update_apk), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(app.getString(R.string.Next_download), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A newer version also posts the update notification under id 2187; the negative button
        // postpones the update and continues to the main menu.
        assertNotNull(shadowOf(notifications).getNotification(2187));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void inactiveVersionForcesUpdateOrExit() throws Exception {
        backend.settings("app.isactive=0");
        AlertDialog dialog = dialogShown();
        assertEquals("خروج", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the exit button posted; the splash must then be finishing and must
        // not have started the main menu.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
