// Stand-in for Google's analytics library: the analytics service can't be had here. A tracker
// only remembers the configuration it was made from; nothing is sent.
package com.google.android.gms.analytics;

public class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
