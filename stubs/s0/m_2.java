// Replacement for media3's ExoPlayer.Builder: the parts s0.d0_2 builds the real player from (e track selector, f load control, g bandwidth meter suppliers; z set once built).
package s0;

import android.content.Context;

public final class m_2 {
    public final Context context;
    public final o0.k0_2 renderersFactory;
    public c1.q_2 e;
    public c1.q_2 f;
    public c1.q_2 g;
    public boolean z;

    public m_2(Context context, o0.k0_2 renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }
}
