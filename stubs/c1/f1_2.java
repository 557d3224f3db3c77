// Replacement for media3's ProgressiveMediaSource: the real one, made by its factory from the given parts (the last argument is unused).
package c1;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class f1_2 extends a_2 {
    public f1_2(l0.a0_2 item, DataSource.Factory dataSourceFactory, ProgressiveMediaExtractor.Factory extractorFactory, v0.f_2 drm,
            LoadErrorHandlingPolicy loadErrorPolicy, int continueLoadingCheckIntervalBytes, Object unused) {
        super(new ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory, drm, loadErrorPolicy, continueLoadingCheckIntervalBytes)
                .createMediaSource(item.item));
    }
}
