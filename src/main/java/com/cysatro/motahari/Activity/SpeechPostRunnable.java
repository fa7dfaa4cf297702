/*
 * Runnable that calls SpeechActivity.updateProgress once each time it is run, on whatever thread
 * runs it.
 */
package com.cysatro.motahari.Activity;

class SpeechPostRunnable implements Runnable {
    final SpeechActivity activity;

    SpeechPostRunnable(SpeechActivity speechActivity) {
        activity = speechActivity;
    }

    @Override
    public void run() {
        activity.updateProgress();
    }
}
