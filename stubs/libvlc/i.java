// Stand-in for the native media player library (a device, can't be had here): one medium of the
// player's media list, by its location.
package libvlc;

public class i {

    final LibVLC a;
    // location as LibVLC.d gives it
    final String b;

    public i(LibVLC player, String location) {
        this.a = player;
        this.b = location;
    }
}
