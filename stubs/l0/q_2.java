// Replacement for media3's Format: a view of the real format's fields the callers read.
package l0;

import androidx.media3.common.Format;

public final class q_2 {
    public final String b;
    public final String d;
    public final int e;
    public final String k;
    public final int F;
    public final int u;
    public final int v;
    public final int j;
    public final String n;
    public final float y;

    public q_2(Format format) {
        this.b = format.label;
        this.d = format.language;
        this.e = format.selectionFlags;
        this.k = format.codecs;
        this.F = format.channelCount;
        this.u = format.width;
        this.v = format.height;
        this.j = format.bitrate;
        this.n = format.sampleMimeType;
        this.y = format.frameRate;
    }
}
