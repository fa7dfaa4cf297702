package com.cysatro.motahari.Controler;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.cysatro.motahari.R;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers
{
    private static AnalyticsTrackers instance;
    private final Context context;
    private final Map trackers = new HashMap();

    private AnalyticsTrackers(Context paramContext)
    {
        this.context = paramContext.getApplicationContext();

    }

    public static synchronized AnalyticsTrackers getInstance2()
    {
        if (instance == null)
            throw new IllegalStateException("Call initialize() before getInstance()");
        return instance;
    }

    public static synchronized void initialize2(Context paramContext)
    {
        if (instance != null)
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        instance = new AnalyticsTrackers(paramContext);
    }

    public synchronized Tracker getTracker(AnalyticsTarget paramAnalyticsTarget)
    {
        if (!this.trackers.containsKey(paramAnalyticsTarget))
            switch (paramAnalyticsTarget)
            {
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + paramAnalyticsTarget);
                case APP:
                    this.trackers.put(paramAnalyticsTarget, GoogleAnalytics.getInstance(this.context).newTracker(R.xml.app_tracker));
            }
        return (Tracker)this.trackers.get(paramAnalyticsTarget);
    }


}
