/*
 * Timer task that reaches SplashActivity through its SplashVersionCheckTask and calls postUiUpdate
 * on each tick.
 */
package com.cysatro.motahari.Activity;

import java.util.TimerTask;

class SplashVersionPollTask extends TimerTask {
    final SplashVersionCheckTask task;

    SplashVersionPollTask(SplashVersionCheckTask checkTask) {
        this.task = checkTask;
    }

    @Override
    public void run() {
        this.task.activity.postUiUpdate();
    }
}
