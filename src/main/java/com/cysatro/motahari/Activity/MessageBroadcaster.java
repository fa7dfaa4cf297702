package com.cysatro.motahari.Activity;

import android.content.Context;
import android.content.Intent;

public final class MessageBroadcaster {
    public static void sendMessage(Context paramContext, String paramString) {
        try {
            Intent localIntent = new Intent(" com.cysatro.motahari.Activity.DISPLAY_MESSAGE");
            localIntent.putExtra("message", paramString);
            paramContext.sendBroadcast(localIntent);
            return;
        } catch (Exception localException) {
        }
    }
}
