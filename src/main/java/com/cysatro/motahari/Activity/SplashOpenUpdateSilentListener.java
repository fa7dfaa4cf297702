/*
 * Opens CheckUpDateActivity and finishes SplashActivity on a dialog click; unlike
 * SplashOpenUpdateListener, it drops any exception without logging, so a failed start leaves no
 * trace.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;
import android.content.Intent;

class SplashOpenUpdateSilentListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashOpenUpdateSilentListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(this.activity, CheckUpDateActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        } catch (Exception e) {
        }

    }
}
