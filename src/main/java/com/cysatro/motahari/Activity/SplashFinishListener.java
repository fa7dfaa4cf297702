/*
 * Whichever dialog button it is attached to, a click finishes SplashActivity; the dialog and
 * button arguments are ignored.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;

// Dialog listener that closes the splash screen
class SplashFinishListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashFinishListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
