/*
 * Plays a video named by the title passed in the intent. If the file EMAM/VIDEO/<title>.mp4 exists
 * on external storage it is played from there; otherwise the URL passed in the intent is streamed.
 * Back stops playback and opens a fresh VideoActivity.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cysatro.motahari.R;

import java.io.File;

public class VideoViewActivity extends Activity {
    VideoView videoView;
    TextView titleView;
    String videoTitle, videoUrl, downloaded;
    Typeface typeface;

    @Override
    public void onBackPressed() {
        // VideoActivity finished itself when it started this screen, so back starts it anew
        // instead of returning to it.
        if (videoView.isPlaying()){
            videoView.stopPlayback();
        }
        Intent myIntent = new Intent(this, VideoActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        typeface = Typeface.createFromAsset(getAssets(), "Mj_Smooth_Light.ttf");
        titleView = (TextView) findViewById(R.id.titile);
        videoTitle = getIntent().getStringExtra("key_titile");
        videoUrl = getIntent().getStringExtra("key_videourl");
        downloaded = getIntent().getStringExtra("key_checkdownloaded");
        videoView = (VideoView) findViewById(R.id.myVideo);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MediaController mediacontroller = new MediaController(this);
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EMAM/VIDEO/" + videoTitle + ".mp4";
        File file = new File(mPath);
        // The local file takes priority: its existence alone decides, with no size check here, so
        // whatever file is there is played.
        if (file.exists()) {
            progressBar.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EMAM/VIDEO/" + videoTitle + ".mp4";
            videoView.setVideoPath(path);
        } else {
            Uri video = Uri.parse(videoUrl);
            videoView.setVideoURI(video);
        }
        mediacontroller.setAnchorView(videoView);
        videoView.setMediaController(mediacontroller);
        videoView.requestFocus();
        videoView.start();
        // The progress bar is hidden on both paths as soon as playback is requested, without
        // waiting for a streamed video to buffer.
        progressBar.setVisibility(View.GONE);
        titleView.setTypeface(typeface);
        titleView.setText(videoTitle);
    }
}
