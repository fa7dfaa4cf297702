package com.cysatro.motahari.Controler;

import android.app.Activity;
import android.app.Application;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    public static Activity currentActivity;

    private static MyApplication instance;



    public static void setCurrentActivity(Activity currentActivity1) {
        try {
            MyApplication.currentActivity = currentActivity1;
        }catch (Exception ex){}
    }




    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AnalyticsTrackers.initialize2(this);
        AnalyticsTrackers.getInstance2().getTracker(AnalyticsTarget.APP);


    }

}
