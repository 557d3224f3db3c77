// Replacement for media3's player implementation: a real SimpleExoPlayer with the letter-named members the live slots use.
package s0;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import java.util.ArrayList;
import java.util.List;

public final class d0_2 extends SimpleExoPlayer {
    /** Adds a listener to the player. */
    public interface Listeners<T> {
        void a(T listener);
    }

    /** The player error (f) and the total buffered duration in µs (r), as read by the last c0(). */
    public static final class PlaybackInfo {
        public final PlaybackException f;
        public final long r;

        PlaybackInfo(PlaybackException f, long r) {
            this.f = f;
            this.r = r;
        }
    }

    public final Listeners<Player.Listener> n = this::addListener;
    public final t0.d_2 s = new t0.d_2(this::addAnalyticsListener);
    public l0.e1_2 m0_3;
    public PlaybackInfo r0;
    public c_2 d0;
    public c_2 e0;
    public l0.q_2 U;

    public d0_2(m_2 builder) {
        super(builder.context, builder.renderersFactory, (TrackSelector) builder.e.get(), new DefaultMediaSourceFactory(builder.context),
                (LoadControl) builder.f.get(), (BandwidthMeter) builder.g.get(), new DefaultAnalyticsCollector(Clock.DEFAULT), true,
                Clock.DEFAULT, Util.getCurrentOrMainLooper());
    }

    /** Reads the fields above again from the real getters. */
    public final void c0() {
        this.m0_3 = new l0.e1_2(getVideoSize());
        this.r0 = new PlaybackInfo(getPlayerError(), Util.msToUs(getTotalBufferedDuration()));
        DecoderCounters video = getVideoDecoderCounters();
        this.d0 = video == null ? null : new c_2(video);
        DecoderCounters audio = getAudioDecoderCounters();
        this.e0 = audio == null ? null : new c_2(audio);
        Format videoFormat = getVideoFormat();
        this.U = videoFormat == null ? null : new l0.q_2(videoFormat);
    }

    public final long w() {
        return getCurrentPosition();
    }

    public final long B() {
        return getDuration();
    }

    public final long p() {
        return getBufferedPosition();
    }

    public final boolean C() {
        return getPlayWhenReady();
    }

    public final int D() {
        return getPlaybackState();
    }

    public final f1.m_2 G() {
        return new f1.m_2(getTrackSelectionParameters());
    }

    public final void U(l0.y0_2 parameters) {
        setTrackSelectionParameters(parameters.parameters);
    }

    public final l0.a1_2 z() {
        return new l0.a1_2(getCurrentTracks());
    }

    public final void R(List<c1.a_2> sources, int index, long positionMs, boolean reset) {
        List<MediaSource> mediaSources = new ArrayList<>();
        for (c1.a_2 source : sources) {
            mediaSources.add(source.source);
        }
        if (reset) {
            setMediaSources(mediaSources, true);
        } else {
            setMediaSources(mediaSources, index, positionMs);
        }
    }

    public final void Z(int reason, boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    public final void M() {
        prepare();
    }

    public final void N() {
        release();
    }

    public final void i(long positionMs, int command) {
        seekTo(getCurrentMediaItemIndex(), positionMs, command, false);
    }
}
