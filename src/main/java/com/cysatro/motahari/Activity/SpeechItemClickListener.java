/*
 * Responds to a tap on a speech row by picking one action: refuse while a download runs, reload
 * the item last loaded, play a complete local file, delete a wrong-sized one, start a download, or
 * ask for a fresh link. It reads and writes SpeechActivity fields directly, chiefly selectedIndex,
 * listCount, downloadTask and mediaPlayer, so the activity must have set up its player, seek bar,
 * layouts and currentList before any tap. listCount holds the id last loaded into the player, and
 * a non-null downloadTask marks a download in progress.
 */
package com.cysatro.motahari.Activity;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cysatro.motahari.R;
import com.cysatro.motahari.model.SpeechItem;
import com.cysatro.motahari.task.DownloadSpeechTask;
import com.cysatro.motahari.task.FetchNewUrlTask;
import com.cysatro.motahari.util.NetworkUtils;
import com.cysatro.motahari.util.ToastHelper;

import java.io.File;

// Click listener for speech list items - handles download and playback
class SpeechItemClickListener implements AdapterView.OnItemClickListener {
    final SpeechActivity activity;

    SpeechItemClickListener(SpeechActivity speechActivity) {
        activity = speechActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Set first, since every later lookup of the tapped item goes through selectedIndex.
        activity.selectedIndex = position;
        activity.playButton = (ImageView) activity.findViewById(R.id.player_imageview);
        activity.playButton.setOnClickListener(activity);
        activity.playerSeekBar.setMax(99);
        activity.playerSeekBar.setOnSeekBarChangeListener(activity);
        activity.mediaPlayer.setOnBufferingUpdateListener(activity);
        activity.mediaPlayer.setOnCompletionListener(activity);
        File playbackFile = new File(activity.getMp3Path());
        // A running download blocks every other branch, even for a different item.
        if (activity.downloadTask != null) {
            ToastHelper.showToast(activity, activity.getResources().getString(R.string.Downloading));
        } else if (((SpeechItem) activity.currentList.get(activity.selectedIndex)).getId() == activity.listCount) {
            // Reached when the tapped id equals listCount; the item is reset and prepared again
            // only if nothing is playing, so tapping the playing item changes nothing.
            if (!activity.mediaPlayer.isPlaying()) {
                // reset returns the player to the idle state, the only state in which MediaPlayer
                // accepts setDataSource.
                activity.mediaPlayer.reset();
                activity.playButton.setImageResource(R.drawable.play_sokhanrani);
                activity.playerLayout.setVisibility(View.VISIBLE);
                activity.playerSeekBar.setProgress(0);
                activity.timeText.setText("0:0");
                activity.listCount = ((SpeechItem) activity.currentList.get(activity.selectedIndex)).getId();
                try {
                    // Builds the path from the item id under /EMAM/SPEECH on external storage
                    // instead of reusing getMp3Path.
                    String sdPath = Environment.getExternalStorageDirectory() + "/EMAM/SPEECH/" + ((SpeechItem) activity.currentList.get(activity.selectedIndex)).getId() + ".mp3";
                    activity.mediaPlayer.setDataSource(sdPath);
                    // prepare runs synchronously on the UI thread; an exception is only printed
                    // and leaves the player panel shown.
                    activity.mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (playbackFile.exists()) {
            // getSize must be the expected file size in bytes as decimal digits, or
            // Long.parseLong throws. A size mismatch deletes the file instead of playing it.
            if (playbackFile.length() == Long.parseLong(((SpeechItem) activity.currentList
                    .get(activity.selectedIndex)).getSize())) {
                // Stop then reset when another item is playing, so the new source can be set.
                if (activity.mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.stop();
                    activity.mediaPlayer.reset();
                    activity.playerSeekBar.setProgress(0);
                    activity.playButton.setImageResource(R.drawable.play_sokhanrani);
                } else {
                    activity.mediaPlayer.reset();
                    activity.playButton.setImageResource(R.drawable.play_sokhanrani);
                }
                activity.playerLayout.setVisibility(View.VISIBLE);
                activity.playerSeekBar.setProgress(0);
                activity.timeText.setText("0:0");
                // Records the loaded id so a second tap on this row takes the listCount branch.
                activity.listCount = ((SpeechItem) activity.currentList.get(activity.selectedIndex)).getId();
                try {
                    String sdPath = Environment.getExternalStorageDirectory() + "/EMAM/SPEECH/" + ((SpeechItem) activity.currentList.get(activity.selectedIndex)).getId() + ".mp3";
                    activity.mediaPlayer.setDataSource(sdPath);
                    activity.mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With the file gone, the next tap on this row reaches the download branch.
                playbackFile.delete();
            }
        } else if (!playbackFile.exists()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // getExpiresIn must be decimal digits. When it is later than startTime the stored
                // link is downloaded directly; otherwise FetchNewUrlTask requests a new one.
                if (Long.parseLong(((SpeechItem) activity.currentList.get(activity.selectedIndex)).getExpiresIn()) > activity.startTime) {
                    activity.downloadLayout.setVisibility(View.VISIBLE);
                    activity.downloadBodyText.setTypeface(activity.appTypeface);
                    activity.downloadBodyText.setText(((SpeechItem) activity.currentList.get(activity.selectedIndex)).getTitle());
                    activity.percentText.setText("0%");
                    // Storing the task is what makes later taps show the Downloading toast until
                    // it is cleared.
                    activity.downloadTask = new DownloadSpeechTask(activity, activity, activity.downloadProgressBar,
                            activity.percentText, (SpeechItem) activity.currentList.get(activity.selectedIndex), activity.selectedIndex);
                    activity.setCurrentItem(activity.currentList);
                    activity.downloadTask.execute(new String[]{((SpeechItem) activity.currentList.get(activity.selectedIndex)).getAudioUrl()});
                } else {
                    // Stale link: a progress message is shown and FetchNewUrlTask asks for a new
                    // one, keyed by the item id as a string and the section name speeches.
                    activity.showProgress(activity.getResources().getString(R.string.preparing));
                    activity.setCurrentItem(activity.currentList);
                    new FetchNewUrlTask(activity, 2, activity, String.valueOf(((SpeechItem) activity
                            .currentList.get(activity.selectedIndex)).getId()), "speeches").startRequest();
                }
            } else if (!NetworkUtils.isNetworkAvailable(activity)) {
                // Without a network only this toast appears; nothing is downloaded or fetched.
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.not_internert));
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.server_error));
            }
        }
    }
}
