// Stand-in for the native media player library (a device, can't be had here): the player's media
// list.
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class MediaList {

    private final List<Media> media = new ArrayList<>();

    MediaList() {
    }

    public void clear() {
        media.clear();
    }

    // adds a medium; the flag changes nothing here
    public void add(Media medium, boolean noVideo) {
        media.add(medium);
    }

    Media get(int index) {
        return media.get(index);
    }
}
