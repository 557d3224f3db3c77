// Replacement for media3's no-DRM session manager: a gives the real DrmSessionManager.DRM_UNSUPPORTED.
package v0;

import androidx.media3.exoplayer.drm.DrmSessionManager;

public final class h_2 {
    public static final f_2 a = item -> DrmSessionManager.DRM_UNSUPPORTED;
}
