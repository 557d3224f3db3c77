// Replacement for media3's DefaultExtractorsFactory: holds the real one.
package k1;

import androidx.media3.extractor.DefaultExtractorsFactory;

public final class l_2 {
    public final DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
}
