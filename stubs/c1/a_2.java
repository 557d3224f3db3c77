// Replacement for media3's MediaSource type: holds the real MediaSource.
package c1;

import androidx.media3.exoplayer.source.MediaSource;

public class a_2 {
    public final MediaSource source;

    public a_2(MediaSource source) {
        this.source = source;
    }
}
