// Stand-in for the native media player library (a device, can't be had here): the player's media
// list.
package libvlc;

import java.util.ArrayList;
import java.util.List;

public class l {

    private final List<i> media = new ArrayList<>();

    l() {
    }

    public void a() {
        media.clear();
    }

    // adds a medium; the flag changes nothing here
    public void a(i medium, boolean flag) {
        media.add(medium);
    }

    i a(int index) {
        return media.get(index);
    }
}
