package com.cysatro.motahari.Activity;

import android.content.DialogInterface;
import android.view.View;

import com.cysatro.motahari.model.SpeechItem;

class SpeechCancelDownloadListener implements DialogInterface.OnClickListener {
    final SpeechActivity activity;

    SpeechCancelDownloadListener(SpeechActivity speechActivity) {
        activity = speechActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel(true);
            // Cleared so item clicks stop showing the Downloading toast. The partial file is then
            // deleted, and the item's checkDownloaded flag is set to "true" and saved.
            activity.downloadTask = null;
            activity.deleteMp3();
            activity.downloadLayout.setVisibility(View.GONE);
            ((SpeechItem) activity.currentList.get(activity.selectedIndex)).setCheckDownloaded("true");
            activity.database.updateSpeech((SpeechItem) activity.currentList.get(activity.selectedIndex));
        }
    }
}
