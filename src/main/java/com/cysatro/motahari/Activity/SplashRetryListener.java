/*
 * A dialog click starts a SplashRetryTask that calls postUiUpdate at once and then every 4
 * seconds, unless a splash timer already exists.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;

import java.util.Timer;

class SplashRetryListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashRetryListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.timerState == 0) {
            // Set before scheduling so repeat clicks cannot create a second timer.
            this.activity.timerState = 1;
            this.activity.splashTimer = new Timer();
            this.activity.splashTimer.schedule(new SplashRetryTask(this), 0L, 4000L);
        }

    }
}
