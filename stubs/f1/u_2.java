// Replacement for media3's DefaultTrackSelector: the real one over the given selection factory.
package f1;

import android.content.Context;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public final class u_2 extends DefaultTrackSelector {
    public u_2(Context context, b_2 selectionFactory) {
        super(context, selectionFactory);
    }
}
