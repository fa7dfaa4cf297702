/*
 * Each timer tick calls postUiUpdate on the SplashActivity held by the SplashVersionCheckTask that
 * scheduled it.
 */
package com.cysatro.motahari.Activity;

import java.util.TimerTask;

class SplashVersionRetryTask extends TimerTask {
    final SplashVersionCheckTask task;

    SplashVersionRetryTask(SplashVersionCheckTask checkTask) {
        this.task = checkTask;
    }

    @Override
    public void run() {
        this.task.activity.postUiUpdate();
    }
}
