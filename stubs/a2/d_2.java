// Replacement for media3's DefaultLoadErrorHandlingPolicy: the real one with the given minimum retry count.
package a2;

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

public final class d_2 extends DefaultLoadErrorHandlingPolicy {
    public d_2(int minimumLoadableRetryCount) {
        super(minimumLoadableRetryCount);
    }
}
