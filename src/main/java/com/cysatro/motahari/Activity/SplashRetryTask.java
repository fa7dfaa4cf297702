/*
 * Timer task that reaches SplashActivity through its SplashRetryListener and calls postUiUpdate on
 * each tick.
 */
package com.cysatro.motahari.Activity;

import java.util.TimerTask;

class SplashRetryTask extends TimerTask {
    final SplashRetryListener listener;

    SplashRetryTask(SplashRetryListener retryListener) {
        this.listener = retryListener;
    }

    @Override
    public void run() {
        this.listener.activity.postUiUpdate();
    }
}
