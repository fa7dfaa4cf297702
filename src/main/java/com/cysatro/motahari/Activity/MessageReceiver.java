package com.cysatro.motahari.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class MessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MessageReceiver(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        String str = paramIntent.getExtras().getString("message");
        WakeLockHelper.acquireWakeLock(this.activity.getApplicationContext());
        Toast.makeText(this.activity.getApplicationContext(), "New Message: " + str, Toast.LENGTH_LONG).show();
        WakeLockHelper.releaseWakeLock();
    }
}
