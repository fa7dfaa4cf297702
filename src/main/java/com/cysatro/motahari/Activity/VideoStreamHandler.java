package com.cysatro.motahari.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.videolan.libvlc.EventHandler;

import java.lang.ref.WeakReference;

// Handler for video streaming events
class VideoStreamHandler extends Handler {
    /**
     * Weak, so a queued message does not keep the activity alive.
     */
    private WeakReference activityRef;

    public VideoStreamHandler(VideoStreamActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoStreamActivity activity = (VideoStreamActivity) activityRef.get();
        // what -1 passes arg1 and arg2 to setVideoSize. Other messages read "event" from the data,
        // which is 0 if absent, and only MediaPlayerEndReached acts.
        if (msg.what == -1) {
            activity.setVideoSize(msg.arg1, msg.arg2);
        } else {
            Bundle data = msg.getData();
            switch (data.getInt("event")) {
                case EventHandler.MediaPlayerEndReached:
                    activity.releasePlayer();
                    break;
            }
        }
    }
}
