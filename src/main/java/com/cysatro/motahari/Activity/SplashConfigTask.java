/*
 * Fetches configuration for SplashActivity on a background thread and stores the raw reply in its
 * appInfo. A non-empty reply starts SplashVersionCheckTask to parse it; otherwise a repeating
 * timer calls postUiUpdate. onPreExecute also creates the activity's ProgressDialog, and the raw
 * AsyncTask overrides only cast and delegate.
 */
package com.cysatro.motahari.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cysatro.motahari.task.HttpHelper;
import com.cysatro.motahari.util.ApiUrls;

import java.util.Timer;

import org.json.JSONObject;

class SplashConfigTask extends AsyncTask {
    final SplashActivity owner;

    SplashConfigTask(SplashActivity splashActivity) {
        this.owner = splashActivity;
    }

    protected Void fetchConfig(Void... params) {
        try {
            // Sends appid, versionCode and deviceId as JSON. On any failure appInfo keeps
            // its previous value.
            JSONObject request = new JSONObject();
            request.put("appid", "17");
            request.put("version", Integer.toString(this.owner.versionCode));
            request.put("imei", this.owner.deviceId);
            String response = HttpHelper.requestJson(ApiUrls.appInfoUrl, request.toString());
            this.owner.appInfo = response;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void handleConfigResult(Void result) {
        try {
            super.onPostExecute(result);
            // Null and the empty string both count as no reply.
            if (this.owner.appInfo != null && !this.owner.appInfo.equalsIgnoreCase("")) {
                (new SplashVersionCheckTask(this.owner)).execute(new Void[0]);
            } else if (this.owner.timerState == 0) {
                // timerState 1 marks a timer as started, so a later failure does not start a
                // second one.
                this.owner.timerState = 1;
                this.owner.splashTimer = new Timer();
                // First tick runs at once, then every 2000 ms; nothing here cancels it.
                this.owner.splashTimer.schedule(new SplashConfigRetryTask(this), 0L, 2000L);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchConfig((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleConfigResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            this.owner.progressDialog = new ProgressDialog(this.owner);
        } catch (Exception e) {
        }

    }
}
