/*
 * Timer task that, on each tick, calls postUiUpdate on the SplashActivity reached through its
 * SplashConfigTask.
 */
package com.cysatro.motahari.Activity;

import java.util.TimerTask;

class SplashConfigRetryTask extends TimerTask {
    final SplashConfigTask task;

    SplashConfigRetryTask(SplashConfigTask configTask) {
        this.task = configTask;
    }

    @Override
    public void run() {
        this.task.owner.postUiUpdate();
    }
}
