// Stand-in for Google's GCM client library: the push service can't be had here, so this class
// plays it on the device. Registering issues an id at once, stores it and hands it to the app's
// GCMIntentService the way the push service would. Only the members the app calls are here.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    // push needs API 8 or later
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    // the app must declare the service that receives the push intents
    public static void checkManifest(Context context) {
        ComponentName service = serviceOf(context);
        try {
            context.getPackageManager().getServiceInfo(service, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + service.getClassName() + " in the manifest");
        }
    }

    // the stored registration id, or "" when not registered
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    // registers: issues an id and delivers it to the app's GCMIntentService
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        String regId = context.getPackageName() + ":" + UUID.randomUUID();
        store(context, regId);
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setComponent(serviceOf(context));
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    // the local push service holds no receivers, so there is nothing to release
    public static void onDestroy(Context context) {
    }

    // Stores the id ("" clears it). A new id is not on the server yet, so the flag is reset.
    static void store(Context context, String regId) {
        prefs(context).edit()
                .putString(KEY_REG_ID, regId)
                .putBoolean(KEY_ON_SERVER, false)
                .apply();
    }

    private static ComponentName serviceOf(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
