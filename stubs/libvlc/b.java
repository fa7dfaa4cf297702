// Stand-in for the native media player library (a device, can't be had here): the registry of
// handlers that hear what the player does. Every message goes to each handler by sendMessage, so it
// runs on that handler's looper.
package libvlc;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static b instance;

    private final List<Handler> handlers = new ArrayList<>();

    private b() {
    }

    public static synchronized b a() {
        if (instance == null) instance = new b();
        return instance;
    }

    public synchronized void a(Handler handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public synchronized void b(Handler handler) {
        handlers.remove(handler);
    }

    // sends a copy of message to every handler
    synchronized void a(Message message) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(message));
        }
    }
}
