/*
 * Checks the update flow. The splash screen sees a newer version on the backend and the user
 * accepts. CheckUpDateActivity then downloads the APK, which either goes to the installer or,
 * after Back and a confirmation, is deleted. updateChosen() brings both tests to the started
 * CheckUpDateActivity intent.
 */
package com.cysatro.motahari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cysatro.motahari.Activity.CheckUpDateActivity;
import com.cysatro.motahari.Activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {
    /**
     * The download's target, which shares its file name with app.version_name in the backend
     * settings.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "Sampleco/EmamSampleco/update.apk");

    /** The splash finds version 2 and the user taps Update. */
    private Intent updateChosen() throws Exception {
        // Removed first, so an old file cannot satisfy the checks or the wait for the download to
        // begin.
        apk.delete();
        // Version 2 is above the 1 the backend starts with. The backend re-reads its settings on
        // each request, so no restart is needed.
        backend.settings("app.version=2");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog appears only once the version answer arrives, so the test polls for it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = started();
        assertEquals(CheckUpDateActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void downloadsTheApkThenHandsItToTheInstaller() throws Exception {
        CheckUpDateActivity update = (CheckUpDateActivity) Launcher.startActivity(updateChosen());
        Intent installer = started();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file://" + apk.getPath(), installer.getData().toString());
        // The saved file must equal the 9000-byte served APK.
        assertArrayEquals(Files.readAllBytes(backend.file("apps/17.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertEquals("100 %", ((TextView) update.findViewById(R.id.textProgressBarDownloaded)).getText().toString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void backDuringTheDownloadAsksThenDeletesTheFile() throws Exception {
        // Only create() runs, and the loop waits until the download has created the file, so Back
        // arrives mid-download.
        CheckUpDateActivity update = Robolectric.buildActivity(CheckUpDateActivity.class, updateChosen()).create().get();
        while (!apk.exists()) {
            Thread.sleep(5);
        }
        update.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.buttonOkDialog).performClick();
        assertFalse(apk.exists());
        assertTrue(update.isFinishing());
    }
}
