/*
 * On a dialog click while a video download runs, cancels it, deletes the partial file, hides the
 * download panel and marks the matching stored video as checked. With no running task the click
 * does nothing.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;
import android.view.View;

import com.cysatro.motahari.model.NewsItem;

class VideoCancelDownloadListener implements DialogInterface.OnClickListener {
    final VideoActivity activity;

    VideoCancelDownloadListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel(true);
            activity.deleteVideoFile();
            activity.downloadLayout.setVisibility(View.GONE);
            // Reloads the list from the database, then updates every entry whose id equals
            // videoId, not just the first.
            activity.videos = activity.database.getVideos();

            for (int index = 0; index < activity.videos.size(); ++index) {
                if (((NewsItem) activity.videos.get(index)).getId() == activity.videoId) {
                    ((NewsItem) activity.videos.get(index)).setCheckDownloaded("true");
                    activity.database.updateVideo((NewsItem) activity.videos.get(index));
                }
            }

            // Cleared last, after the stored video has been updated.
            activity.downloadTask = null;
        }
    }
}
