// Replacement for media3's VideoSize: a view of the real size (a width, b height).
package l0;

import androidx.media3.common.VideoSize;

public final class e1_2 {
    public final int a;
    public final int b;

    public e1_2(VideoSize size) {
        this.a = size.width;
        this.b = size.height;
    }
}
