/*
 * Runs device push registration off the UI thread: doInBackground hands off to syncData, which
 * passes the stored context and registration id, plus MainActivity's static apiVersion and
 * pushProvider, to PushRegistrar.registerDevice. When the task finishes, onSyncFinished clears the
 * activity's registrationTask field.
 */
package com.cysatro.motahari.Activity;

import android.content.Context;
import android.os.AsyncTask;

class BackgroundSyncTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;
    final Context context;
    final String registrationId;

    BackgroundSyncTask(MainActivity activity, Context context, String registrationId) {
        super();
        this.activity = activity;
        this.context = context;
        this.registrationId = registrationId;
    }

    protected Void syncData(Void... params) {
        PushRegistrar.registerDevice(this.context, MainActivity.apiVersion, this.registrationId, MainActivity.pushProvider);
        return null;
    }

    protected void onSyncFinished(Void result) {
        // This runs on the UI thread after the background call returns, so the field is cleared
        // only once registration has finished.
        this.activity.registrationTask = null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return syncData(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSyncFinished(result);
    }
}
