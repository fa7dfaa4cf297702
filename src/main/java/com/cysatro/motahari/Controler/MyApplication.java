/*
 * Application subclass that keeps itself in a static field when created, sets up analytics, and
 * holds a static reference to whichever activity last called setCurrentActivity.
 */
package com.cysatro.motahari.Controler;

import android.app.Activity;
import android.app.Application;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    public static Activity currentActivity;

    private static MyApplication instance;



    public static void setCurrentActivity(Activity activity) {
        try {
            MyApplication.currentActivity = activity;
        }catch (Exception ex){}
    }




    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // initialize must run once, before any getInstance call. The APP tracker is then created
        // right away so later getTracker calls find it cached.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTarget.APP);


    }

}
