/*
 * Holds one app-wide wake lock in a static field: acquiring releases any earlier lock first, and
 * releasing drops the reference.
 */
package com.cysatro.motahari.Activity;

import android.content.Context;
import android.os.PowerManager;

// Helper class for wake lock management
public abstract class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Any failure while getting the service, creating or acquiring the lock is swallowed.
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "WakeLock");
            // Acquired with no timeout, so it stays held until releaseWakeLock runs.
            wakeLock.acquire();
        } catch (Exception ignored) {
        }
    }
}
