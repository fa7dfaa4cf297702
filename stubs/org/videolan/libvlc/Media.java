// Stand-in for the native media player library (a device, can't be had here): one medium of the
// player's media list, by its location.
package org.videolan.libvlc;

public class Media {

    final LibVLC libVLC;
    // location as LibVLC.PathToURI gives it
    final String location;

    public Media(LibVLC player, String location) {
        this.libVLC = player;
        this.location = location;
    }
}
