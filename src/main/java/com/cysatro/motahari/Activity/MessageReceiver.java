/*
 * Receiver owned by MainActivity that shows a long toast with the "message" extra of each
 * broadcast it receives.
 */
package com.cysatro.motahari.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class MessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MessageReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String message = intent.getExtras().getString("message");
        // A wake lock is taken on the application context before the toast and released as soon as
        // show returns.
        WakeLockHelper.acquireWakeLock(this.activity.getApplicationContext());
        Toast.makeText(this.activity.getApplicationContext(), "New Message: " + message, Toast.LENGTH_LONG).show();
        WakeLockHelper.releaseWakeLock();
    }
}
