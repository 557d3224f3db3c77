package app.analytics;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * The preload slot: the start position in ms, the url, the player and its load control.
 */
public final class PreloadEntry {
    public final long positionMs;
    public final String url;
    public final ExoPlayer player;
    public final ForwardingLoadControl loadControl;

    public PreloadEntry(String url, long positionMs, ExoPlayer player, ForwardingLoadControl loadControl) {
        this.positionMs = positionMs;
        this.url = url;
        this.player = player;
        this.loadControl = loadControl;
    }
}
