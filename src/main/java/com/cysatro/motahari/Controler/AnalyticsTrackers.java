/*
 * Process-wide holder of Google Analytics trackers, with one tracker per AnalyticsTarget.
 * initialize must be called exactly once before getInstance; a second call, or a getInstance
 * before it, throws IllegalStateException. getTracker builds each tracker on first request from
 * the app_tracker XML configuration and caches it in the map, so later calls return the same
 * object.
 */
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

    private AnalyticsTrackers(Context context)
    {
        // The application context is kept rather than the caller's, so an activity passed to
        // initialize is not held for the life of the process.
        this.context = context.getApplicationContext();

    }

    public static synchronized AnalyticsTrackers getInstance()
    {
        if (instance == null)
            throw new IllegalStateException("Call initialize() before getInstance()");
        return instance;
    }

    public static synchronized void initialize(Context context)
    {
        if (instance != null)
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        instance = new AnalyticsTrackers(context);
    }

    public synchronized Tracker getTracker(AnalyticsTarget target)
    {
        // Only the first request for a target builds a tracker; later requests skip the switch and
        // return the cached one.
        if (!this.trackers.containsKey(target))
            switch (target)
            {
                // This branch is reached only for a target the switch does not list, so adding an
                // enum constant without a matching case makes getTracker throw
                // IllegalArgumentException.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
                case APP:
                    this.trackers.put(target, GoogleAnalytics.getInstance(this.context).newTracker(R.xml.app_tracker));
            }
        return (Tracker)this.trackers.get(target);
    }


}
