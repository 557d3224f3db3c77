// Replacement for media3's LoadControl type under its letter name: the real interface.
package s0;

import androidx.media3.exoplayer.LoadControl;

public interface l0_2 extends LoadControl {
}
