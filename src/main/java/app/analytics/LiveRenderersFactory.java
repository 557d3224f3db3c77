/*
 * Builds the player's renderers the way media3's default factory does. With the surface workaround
 * on, the default video renderers are swapped for a single TrackNameFilter. That filter wraps a
 * MediaCodecVideoRenderer built from the same selector, fallback flag, event handler, listener and
 * joining time.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;

/**
 * The renderers factory: with the surface workaround its video renderer is a TrackNameFilter.
 */
public final class LiveRenderersFactory extends DefaultRenderersFactory {
    /**
     * Set once at construction and read on every buildVideoRenderers call, so the mode cannot
     * change for a factory already made.
     */
    public final boolean surfaceWorkaround;

    public LiveRenderersFactory(Context context, boolean surfaceWorkaround) {
        super(context);
        this.surfaceWorkaround = surfaceWorkaround;
    }

    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector selector, boolean enableDecoderFallback,
            Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // Without the workaround, the default video renderers are added unchanged and nothing else
        // is added.
        if (!this.surfaceWorkaround) {
            super.buildVideoRenderers(context, extensionRendererMode, selector, enableDecoderFallback, eventHandler, eventListener,
                    allowedVideoJoiningTimeMs, out);
            return;
        }
        // The super method is not called here, so this one wrapped renderer is the only video
        // renderer in this mode. The dropped-frame notify count is the default factory's own
        // constant.
        out.add(new TrackNameFilter(new MediaCodecVideoRenderer.Builder(context).setMediaCodecSelector(selector)
                .setEnableDecoderFallback(enableDecoderFallback).setEventHandler(eventHandler).setEventListener(eventListener)
                .setAllowedJoiningTimeMs(allowedVideoJoiningTimeMs).setMaxDroppedFramesToNotify(MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY)));
    }
}
