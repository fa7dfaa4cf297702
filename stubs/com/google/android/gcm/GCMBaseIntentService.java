// Stand-in for Google's GCM client library: the push service can't be had here. This is the base
// of the app's GCMIntentService; it reads the intents the push service (or GCMRegistrar playing
// it, or a test) sends and calls the subclass. The actions and extras are the constants below.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    // the one error worth retrying: the service could not be reached
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        this.senderIds = senderIds;
    }

    // a message arrived
    protected abstract void onMessage(Context context, Intent intent);

    // the server dropped total messages that were not delivered
    protected void onDeletedMessages(Context context, int total) {
    }

    // Returns true to register again.
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    // an error that retrying will not fix
    protected abstract void onError(Context context, String errorId);

    // registered with regId
    protected abstract void onRegistered(Context context, String regId);

    // unregistered regId
    protected abstract void onUnregistered(Context context, String regId);

    // Public so that a test can deliver an intent without the worker thread.
    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (regId != null) {
                GCMRegistrar.store(context, regId);
                onRegistered(context, regId);
            } else if (unregistered != null) {
                GCMRegistrar.store(context, "");
                onUnregistered(context, unregistered);
            } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
                if (onRecoverableError(context, error)) {
                    GCMRegistrar.register(context, senderIds);
                }
            } else if (error != null) {
                onError(context, error);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                // The push service sends the count as text.
                String total = intent.getStringExtra(EXTRA_TOTAL_DELETED);
                int count = 0;
                try {
                    if (total != null) count = Integer.parseInt(total.trim());
                } catch (NumberFormatException ignore) {
                }
                onDeletedMessages(context, count);
            } else {
                onMessage(context, intent);
            }
        }
    }
}
