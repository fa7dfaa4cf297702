// Stand-in for Google's analytics library: the analytics service can't be had here, so this only
// hands out trackers and nothing is ever sent.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    // one instance for the app; the context is not needed as nothing is sent
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    // a tracker for the configuration in the given xml resource
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
