// Replacement for media3's DefaultMediaSourceFactory: c(item) gives the real factory's source for the real MediaItem.
package c1;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

public final class s_2 {
    private final DefaultMediaSourceFactory factory;

    public s_2(DataSource.Factory dataSourceFactory, k1.l_2 extractorsFactory) {
        this.factory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory.factory);
    }

    public a_2 c(l0.a0_2 item) {
        return new a_2(factory.createMediaSource(item.item));
    }
}
