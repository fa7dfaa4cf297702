// Stand-in for the native media player library (a device, can't be had here): what the player
// draws for. The activity implements it and hands itself to attachSurface; the stand-in asks
// nothing of it, since sizes go to the event handlers.
package org.videolan.libvlc;

public interface IVideoPlayer {
}
