/*
 * Plays the media location passed in the starting intent with LibVLC, drawing onto a SurfaceView.
 * A new player is built in onResume and torn down in onPause and onDestroy. surfaceChanged
 * attaches the surface to the current player, and eventHandler is registered with LibVLC's
 * EventHandler for as long as a player exists. setVideoSize fits the surface to the video's aspect
 * ratio and runs again on each configuration change.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cysatro.motahari.R;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;

public class VideoStreamActivity extends Activity implements SurfaceHolder.Callback,
                                                             IVideoPlayer {

    private String mediaLocation;

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    private LibVLC mediaPlayer;

    private int videoWidth;

    private int videoHeight;

    private Handler eventHandler = new VideoStreamHandler(this);


    /**
     * The null check lets both onPause and onDestroy call this. The handler is removed first so no
     * events reach a player being destroyed. Zeroing the size makes a later setVideoSize return
     * early.
     */
    final void releasePlayer() {
        if (mediaPlayer == null)
            return;
        EventHandler.getInstance().removeHandler(eventHandler);
        mediaPlayer.stop();
        mediaPlayer.detachSurface();
        mediaPlayer.closeAout();
        mediaPlayer.destroy();
        mediaPlayer = null;
        videoWidth = 0;
        videoHeight = 0;
    }


    /**
     * A size whose product is at most 1, such as 0x0 after release, is stored but not laid out.
     */
    final void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoWidth * videoHeight <= 1)
            return;

        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // When the decor's width and height disagree with the reported orientation, they are
        // swapped to match it.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) videoWidth / (float) videoHeight;
        float screenAR = (float) w / (float) h;

        // The video fills the limiting dimension. For example, a 1080x1920 portrait screen (ratio
        // 0.5625) with 640x360 video (ratio 1.78) keeps width 1080 and sets height to 1080 / 1.78,
        // about 607.
        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
    }


    /**
     * Any current player is released before a new one is built, so each resume starts from a clean
     * instance.
     */
    private void startPlayback(String mediaPath) {

        // Stop if playing
        releasePlayer();

        try {
            if (mediaPath.length() > 0) {
                Toast toast = Toast.makeText(this, mediaPath, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }

            mediaPlayer = LibVLC.getInstance();
            mediaPlayer.setHardwareAcceleration(0);

            mediaPlayer.setSubtitlesEncoding("");
            mediaPlayer.setAout(2);

            mediaPlayer.setTimeStretching(true);

            // The RV32 chroma matches the 32-bit RGBX_8888 surface format set below.
            mediaPlayer.setChroma("RV32");
            mediaPlayer.setVerboseMode(true);

            LibVLC.restart(this);

            EventHandler.getInstance().addHandler(eventHandler);

            surfaceHolder.setFormat(PixelFormat.RGBX_8888);
            surfaceHolder.setKeepScreenOn(true);
            MediaList mediaList = mediaPlayer.getMediaList();
            mediaList.clear();
            // The list is cleared and given a single entry, so playIndex(0) plays exactly this
            // path.
            mediaList.add(new Media(mediaPlayer, LibVLC.PathToURI(mediaPath)), false);

            mediaPlayer.playIndex(0);

        } catch (Exception e) {
            // Any failure while building the player only shows a toast, and mediaPlayer may stay
            // null.
            Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the layout with the dimensions after rotation, reusing the stored video size.
        setVideoSize(videoWidth, videoHeight);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stream);

        mediaLocation = getIntent().getExtras().getString("com.compdigitec.libvlcandroidsample.VideoActivity.location");

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }


    @Override
    protected void onPause() {
        super.onPause();

        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        startPlayback(mediaLocation);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Before onResume has built a player, the surface is not attached.
        if (mediaPlayer != null) {
            mediaPlayer.attachSurface(surfaceHolder.getSurface(), this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
