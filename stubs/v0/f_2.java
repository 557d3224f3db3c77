// Replacement for media3's DrmSessionManager type: gives the real DrmSessionManager for an item.
package v0;

import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

public interface f_2 extends DrmSessionManagerProvider {
}
