/*
 * Runnable that calls SplashActivity.proceedToMain on whatever thread it is posted to.
 */
package com.cysatro.motahari.Activity;

class SplashRunnable implements Runnable {
    final SplashActivity activity;

    SplashRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        this.activity.proceedToMain();
    }
}
