/*
 * Timer task calling SplashActivity.postUiUpdate on each tick, on the Timer's own background
 * thread.
 */
package com.cysatro.motahari.Activity;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final SplashActivity activity;

    SplashTimerTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        this.activity.postUiUpdate();
    }
}
