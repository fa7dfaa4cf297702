// Stand-in for the native media player library: the player is a device and can't be had here.
// It keeps the settings and media list it is given and plays by telling the handlers registered
// with b what happens: the video's size (read with the device's MediaMetadataRetriever), once the
// first frame is out, as a message with what -1 and arg1, arg2 the width and height, then, once
// the medium's duration has passed, the end of the medium as event 265 in the message data under
// "event".
package libvlc;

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
    public static final int EVENT_END_REACHED = 265;

    private static LibVLC instance;
    private static Context context;

    private final l mediaList = new l();
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putInt("event", EVENT_END_REACHED);
            message.setData(data);
            b.a().a(message);
        }
    };
    private Surface surface;
    private c videoPlayer;
    // settings as given, by setter
    private int intA;
    private int intB;
    private String textA;
    private String textB;
    private boolean flagA;
    private boolean flagB;

    private LibVLC() {
    }

    // the player, made on first use
    public static synchronized LibVLC a() {
        if (instance == null) instance = new LibVLC();
        return instance;
    }

    // the context to read content: locations with
    public static void a(Context appContext) {
        context = appContext.getApplicationContext();
    }

    // a location for a path: a file path becomes a file: URI, a URI stays as it is
    public static String d(String path) {
        if (path.contains("://")) return path;
        return Uri.fromFile(new File(path)).toString();
    }

    public void a(int value) {
        intA = value;
    }

    public void b(int value) {
        intB = value;
    }

    public void a(String value) {
        textA = value;
    }

    public void b(String value) {
        textB = value;
    }

    public void a(boolean value) {
        flagA = value;
    }

    public void b(boolean value) {
        flagB = value;
    }

    public l b() {
        return mediaList;
    }

    // Plays the medium at index. One the retriever can't read ends at once.
    public void c(int index) {
        stop();
        String location = mediaList.a(index).b;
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
            clock.postDelayed(() -> b.a().a(size), 100);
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

    public void attachSurface(Surface surface, c videoPlayer) {
        this.surface = surface;
        this.videoPlayer = videoPlayer;
    }

    public void detachSurface() {
        surface = null;
        videoPlayer = null;
    }

    // empties the media list
    public void e() {
        mediaList.a();
    }

    // destroys the player; LibVLC.a() makes a new one
    public void d() {
        stop();
        synchronized (LibVLC.class) {
            if (instance == this) instance = null;
        }
    }
}
