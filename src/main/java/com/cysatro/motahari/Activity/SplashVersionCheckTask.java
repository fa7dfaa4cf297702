/*
 * Parses SplashActivity.appInfo on a background thread, writing each JSON field onto the activity
 * and then the id, link and version name into PrefKeys, and decides on the UI thread what to show.
 * isactive "0" leads to the forced update dialog, and a numeric version above versionCode to the
 * optional one; every other outcome starts a single repeating 4-second timer that calls
 * postUiUpdate.
 */
package com.cysatro.motahari.Activity;

import android.os.AsyncTask;

import com.cysatro.motahari.R;
import com.cysatro.motahari.model.PrefKeys;

import java.util.Timer;

import org.json.JSONObject;

// AsyncTask that checks for version updates against the server
class SplashVersionCheckTask extends AsyncTask {
    /**
     * Parses appInfo, then picks between a forced update, an optional update and the polling
     * timer.
     */
    final SplashActivity activity;

    SplashVersionCheckTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    protected Void parseResponse(Void... params) {
        try {
            // A missing key throws and leaves the later fields unset.
            JSONObject response = new JSONObject(this.activity.appInfo);
            this.activity.appId = response.getString("id");
            this.activity.text = response.getString("text");
            this.activity.image = response.getString("image");
            this.activity.link = response.getString("link");
            this.activity.latestVersion = response.getString("version");
            this.activity.versionName = response.getString("version_name");
            this.activity.isActive = response.getString("isactive");
            this.activity.isAds = response.getString("isads");
            // Copied only after all eight reads succeed, because an earlier throw skips these
            // lines.
            PrefKeys.appId = this.activity.appId;
            PrefKeys.link = this.activity.link;
            PrefKeys.versionName = this.activity.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any exception, such as a field left null by a failed parse or a "version" that is not a
     * number, starts the polling timer as a "null" version does.
     */
    protected void handleResult(Void result) {
        try {
            super.onPostExecute(result);
            // Evaluated first, so a null isAds from a failed parse throws here before isactive is
            // checked and goes to the catch.
            if (this.activity.isAds.equalsIgnoreCase("1")) {
            }

            // Checked before any version comparison, so an inactive app gets the forced dialog
            // even when its version is current.
            if (this.activity.isActive.equalsIgnoreCase("0")) {
                this.activity.showForceUpdateDialog(this.activity, this.activity.getResources()
                        .getString(R.string.not_used), this.activity.getResources().getString(R.string.download_newapk), Boolean.valueOf(false));
                // Both dialog paths also post the update notification and schedule no timer.
                this.activity.showUpdateNotification();
            } else if (!this.activity.latestVersion.equalsIgnoreCase("null")) {
                // Integer comparison, for example versionCode 12 with version "15" shows the
                // dialog, while "12" or "10" fall to the timer.
                if (this.activity.versionCode < Integer.parseInt(this.activity.latestVersion)) {
                    this.activity.showUpdateDialog(this.activity, this.activity.getResources()
                            .getString(R.string.update_apk), this.activity.getResources().getString(R.string.download_newapk), Boolean.valueOf(false));
                    this.activity.showUpdateNotification();
                } else if (this.activity.timerState == 0) {
                    // timerState 1 marks a timer as started, so another result cannot stack a
                    // second timer.
                    this.activity.timerState = 1;
                    this.activity.splashTimer = new Timer();
                    // The retry and poll tasks both just call postUiUpdate, so the up-to-date and
                    // "null" version cases behave alike.
                    this.activity.splashTimer.schedule(new SplashVersionRetryTask(this), 0L, 4000L);
                }
            } else if (this.activity.timerState == 0) {
                this.activity.timerState = 1;
                this.activity.splashTimer = new Timer();
                this.activity.splashTimer.schedule(new SplashVersionPollTask(this), 0L, 4000L);
            }
        } catch (Exception e) {
            if (this.activity.timerState == 0) {
                this.activity.timerState = 1;
                this.activity.splashTimer = new Timer();
                this.activity.splashTimer.schedule(new SplashVersionPollTask(this), 0L, 4000L);
            }
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
