package o0;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import app.analytics.TrackNameFilter;

import java.util.ArrayList;

/**
 * The renderers factory: the codec selector `e` and decoder fallback `a` are applied when the
 * renderers are built. With the surface workaround the video renderer is a TrackNameFilter.
 */
public final class k0_2 extends DefaultRenderersFactory {
    public final boolean surfaceWorkaround;
    public MediaCodecSelector e;
    public boolean a;

    public k0_2(Context context, boolean surfaceWorkaround) {
        super(context);
        this.surfaceWorkaround = surfaceWorkaround;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener, AudioRendererEventListener audioListener,
            TextOutput textOutput, MetadataOutput metadataOutput) {
        setMediaCodecSelector(this.e);
        setEnableDecoderFallback(this.a);
        return super.createRenderers(eventHandler, videoListener, audioListener, textOutput, metadataOutput);
    }

    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector selector, boolean enableDecoderFallback,
            Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        if (!this.surfaceWorkaround) {
            super.buildVideoRenderers(context, extensionRendererMode, selector, enableDecoderFallback, eventHandler, eventListener,
                    allowedVideoJoiningTimeMs, out);
            return;
        }
        out.add(new TrackNameFilter(new MediaCodecVideoRenderer.Builder(context).setMediaCodecSelector(selector)
                .setEnableDecoderFallback(enableDecoderFallback).setEventHandler(eventHandler).setEventListener(eventListener)
                .setAllowedJoiningTimeMs(allowedVideoJoiningTimeMs).setMaxDroppedFramesToNotify(50)));
    }
}
