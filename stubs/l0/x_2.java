// Replacement for media3's MediaItem.LocalConfiguration: the uri and MIME type (the other arguments are empty values and unused).
package l0;

import android.net.Uri;

import java.util.List;

public final class x_2 {
    public final Uri uri;
    public final String mimeType;

    public x_2(Uri uri, String mimeType, Object drm, List keys, p3.w0_2 subtitles, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
