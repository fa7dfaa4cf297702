/*
 * Sends a broadcast that carries the given text in the "message" extra. Any exception while
 * building or sending it is swallowed, so callers never see a failure.
 */
package com.cysatro.motahari.Activity;

import android.content.Context;
import android.content.Intent;

public final class MessageBroadcaster {
    public static void sendMessage(Context context, String message) {
        try {
            Intent intent = new Intent(" com.cysatro.motahari.Activity.DISPLAY_MESSAGE");
            intent.putExtra("message", message);
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
}
