/*
 * On a dialog click, starts CheckUpDateActivity and then finishes the splash screen so it is not
 * left on the back stack.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;
import android.content.Intent;

// Click listener that opens the update activity from the splash screen
class SplashOpenUpdateListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashOpenUpdateListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(this.activity, CheckUpDateActivity.class);
            this.activity.startActivity(intent);
            // An exception thrown before this line is printed and leaves the splash open.
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
