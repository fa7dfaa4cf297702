// Stand-in for the native media player library (a device, can't be had here): the registry of
// handlers that hear what the player does. Every message goes to each handler by sendMessage, so it
// runs on that handler's looper.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {

    public static final int MediaPlayerEndReached = 265;

    private static EventHandler instance;

    private final List<Handler> handlers = new ArrayList<>();

    private EventHandler() {
    }

    public static synchronized EventHandler getInstance() {
        if (instance == null) instance = new EventHandler();
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    // sends a copy of message to every handler
    synchronized void callback(Message message) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(message));
        }
    }
}
