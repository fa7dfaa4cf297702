// Stand-in for the native media player library: the player is a device and can't be had here.
// It keeps the settings and media list it is given and plays by telling the handlers registered
// with EventHandler what happens: the video's size (read with the device's MediaMetadataRetriever), once the
// first frame is out, as a message with what -1 and arg1, arg2 the width and height, then, once
// the medium's duration has passed, the end of the medium as EventHandler.MediaPlayerEndReached in
// the message data under "event".
package org.videolan.libvlc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.io.File;

public class LibVLC {

    public static final int VIDEO_SIZE = -1;

    private static LibVLC instance;
    private static Context context;

    private final MediaList mediaList = new MediaList();
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putInt("event", EventHandler.MediaPlayerEndReached);
            message.setData(data);
            EventHandler.getInstance().callback(message);
        }
    };
    private Surface surface;
    private IVideoPlayer videoPlayer;
    // settings as given
    private int hardwareAcceleration;
    private int aout;
    private String subtitlesEncoding;
    private String chroma;
    private boolean timeStretching;
    private boolean verboseMode;

    private LibVLC() {
    }

    // the player, made on first use
    public static synchronized LibVLC getInstance() {
        if (instance == null) instance = new LibVLC();
        return instance;
    }

    // the context to read content: locations with
    public static void restart(Context appContext) {
        context = appContext.getApplicationContext();
    }

    // a location for a path: a file path becomes a file: URI, a URI stays as it is
    public static String PathToURI(String path) {
        if (path.contains("://")) return path;
        return Uri.fromFile(new File(path)).toString();
    }

    public void setHardwareAcceleration(int value) {
        hardwareAcceleration = value;
    }

    public void setAout(int value) {
        aout = value;
    }

    public void setSubtitlesEncoding(String value) {
        subtitlesEncoding = value;
    }

    public void setChroma(String value) {
        chroma = value;
    }

    public void setTimeStretching(boolean value) {
        timeStretching = value;
    }

    public void setVerboseMode(boolean value) {
        verboseMode = value;
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    // Plays the medium at index. One the retriever can't read ends at once.
    public void playIndex(int index) {
        stop();
        String location = mediaList.get(index).location;
        int width = 0;
        int height = 0;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(location);
            if ("file".equals(uri.getScheme())) {
                retriever.setDataSource(uri.getPath());
            } else if ("content".equals(uri.getScheme()) && context != null) {
                retriever.setDataSource(context, uri);
            } else {
                retriever.setDataSource(location);
            }
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException unreadable) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        if (width > 0 && height > 0) {
            // as a device's decoder, after the first frame: the window is laid out by then
            Message size = Message.obtain(null, VIDEO_SIZE, width, height);
            clock.postDelayed(() -> EventHandler.getInstance().callback(size), 100);
        }
        clock.postDelayed(endReached, duration);
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void stop() {
        clock.removeCallbacksAndMessages(null);
    }

    public void attachSurface(Surface surface, IVideoPlayer videoPlayer) {
        this.surface = surface;
        this.videoPlayer = videoPlayer;
    }

    public void detachSurface() {
        surface = null;
        videoPlayer = null;
    }

    // the stand-in plays no sound, so there is no audio output to close
    public void closeAout() {
    }

    // destroys the player; getInstance() makes a new one
    public void destroy() {
        stop();
        synchronized (LibVLC.class) {
            if (instance == this) instance = null;
        }
    }
}
