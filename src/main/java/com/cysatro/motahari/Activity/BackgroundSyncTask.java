package com.cysatro.motahari.Activity;

import android.content.Context;
import android.os.AsyncTask;

class BackgroundSyncTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;
    final Context context;
    final String key;

    BackgroundSyncTask(MainActivity paramMainActivity, Context paramContext, String paramString) {
        super();
        this.activity = paramMainActivity;
        this.context = paramContext;
        this.key = paramString;
    }

    protected Void syncData(Void... paramVarArgs) {
        PushRegistrar.registerDevice(this.context, MainActivity.apiVersion, this.key, MainActivity.pushProvider);
        return null;
    }

    protected void onSyncFinished(Void paramVoid) {
        this.activity.registrationTask = null;
    }

    @Override
    protected Void doInBackground(Void... paramVarArgs) {
        return syncData(paramVarArgs);
    }

    @Override
    protected void onPostExecute(Void paramVoid) {
        onSyncFinished(paramVoid);
    }
}
