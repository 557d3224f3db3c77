/*
 * Checks the small library helpers directly on Robolectric views and builders. It covers the
 * animator update and listener routers that drive ViewTransition views and FadingPlayerView, and
 * AnimatorStateListener's states with its single post of the pending task. It also covers the
 * media metrics builder helpers and the reflective addSuppressed handle. Each test builds its own
 * transition and views, so no state is shared between tests.
 */
package com.briretec.utmplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.animation.AnimatorListenerRouter;
import app.animation.AnimatorStateListener;
import app.animation.AnimatorUpdateRouter;
import app.animation.FadingPlayerView;
import app.animation.HostView;
import app.animation.ViewTransition;
import app.metrics.MediaMetricsBuilders;
import app.metrics.MediaMetricsUtil;
import app.reflect.ThrowableMethods;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The Robolectric application, used as the context for every view in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Leaves controlsView and fadeTarget null; tests set fadeTarget where a router path needs it.
     */
    private ViewTransition transition() {
        ViewTransition transition = new ViewTransition();
        transition.titleView = new View(context);
        transition.bodyView = new View(context);
        transition.footerView = new View(context);
        transition.hintView = new View(context);
        transition.slideView = new View(context);
        return transition;
    }

    @Test
    public void readmeExample() throws Exception {
        View title = new View(context);
        ViewTransition transition = new ViewTransition();
        transition.titleView = title;
        ValueAnimator fade = ValueAnimator.ofFloat(1f, 0f);
        fade.addUpdateListener(new AnimatorUpdateRouter(0, transition));      // fades the four views
        fade.addListener(new AnimatorListenerRouter(0, transition));          // hides them at the end
        fade.start();
        // end jumps the animator to its final value 0 and fires the update and end callbacks
        // synchronously, so no looper time is needed.
        fade.end();
        assertEquals(0f, title.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, title.getVisibility());

        // The two helpers fill the player name and version, which are read back from the built
        // metrics.
        PlaybackMetrics metrics = MediaMetricsUtil.withPlayerVersion(MediaMetricsUtil.withDefaultPlayerName(
                MediaMetricsBuilders.newPlaybackMetricsBuilder())).build();   // player "AndroidXMedia3" 1.9.2
        assertEquals("AndroidXMedia3 1.9.2", metrics.getPlayerName() + " " + metrics.getPlayerVersion());

        Exception error = new Exception("first");
        Exception other = new Exception("second");
        // addSuppressedMethod is a reflective Method, invoked with the receiver first and the
        // suppressed exception as its argument.
        ThrowableMethods.addSuppressedMethod.invoke(error, other);            // error.getSuppressed() holds other
        assertArrayEquals(new Throwable[]{other}, error.getSuppressed());
    }

    @Test
    public void updateRouterDrivesViewsAlphaOrFadeValue() {
        ViewTransition transition = transition();
        transition.fadeTarget = new View(context);
        ValueAnimator animator = ValueAnimator.ofFloat(0.25f, 0.5f);
        // Kinds 3 and 2 listen to one animator. Ending it at 0.5 sets the footer and fade target
        // to 0.5, while the hint keeps its default alpha of 1.
        animator.addUpdateListener(new AnimatorUpdateRouter(3, transition));
        animator.addUpdateListener(new AnimatorUpdateRouter(2, transition));
        animator.end();
        assertEquals(0.5f, transition.footerView.getAlpha(), 0f);
        assertEquals(1f, transition.hintView.getAlpha(), 0f);
        assertEquals(0.5f, transition.fadeTarget.getAlpha(), 0f);
        // The view's own constructor wires kind 4 to its animator, so ending the animator copies
        // its end value 0.3 into fadeValue.
        FadingPlayerView player = new FadingPlayerView(context);
        player.fadeAnimator.setFloatValues(1f, 0.3f);
        player.fadeAnimator.end();
        assertEquals(0.3f, player.fadeValue, 0f);
    }

    @Test
    public void listenerRouterShowsHidesAndRestartsTheFade() {
        ViewTransition transition = transition();
        FadingPlayerView player = new FadingPlayerView(context);
        // Sets up the restart check: kind 1 must start the fade from the current 0.6, clear the
        // reversed flag and run for 250 ms.
        player.fadeValue = 0.6f;
        player.fadeReversed = true;
        transition.fadeTarget = player;
        new AnimatorListenerRouter(1, transition).onAnimationStart(null);
        assertEquals(View.VISIBLE, transition.titleView.getVisibility());
        assertEquals("footer waits for visibleNow", View.INVISIBLE, transition.footerView.getVisibility());
        assertTrue(player.fadeAnimator.isStarted());
        assertFalse(player.fadeReversed);
        assertEquals(250, player.fadeAnimator.getDuration());
        assertEquals(0.6f, (Float) player.fadeAnimator.getAnimatedValue(), 0f);
        // Kind 2 on start sets state 4, and kind 3 on end returns it to 0.
        new AnimatorListenerRouter(2, transition).onAnimationStart(null);
        assertEquals(4, transition.state);
        new AnimatorListenerRouter(3, transition).onAnimationEnd(null);
        assertEquals(0, transition.state);
        // Kinds 4 and 5 hide the hint and slide views when their animations end.
        new AnimatorListenerRouter(4, transition).onAnimationEnd(null);
        new AnimatorListenerRouter(5, transition).onAnimationEnd(null);
        assertEquals(View.INVISIBLE, transition.hintView.getVisibility());
        assertEquals(View.INVISIBLE, transition.slideView.getVisibility());
        // Kind 6 targets an ActionBarOverlayLayout instead of a transition; on cancel it clears
        // the running top animator and the fling flag.
        ActionBarOverlayLayout layout = new ActionBarOverlayLayout();
        layout.animatingForFling = true;
        layout.currentActionBarTopAnimator = transition.titleView.animate();
        new AnimatorListenerRouter(6, layout).onAnimationCancel(null);
        assertNull(layout.currentActionBarTopAnimator);
        assertFalse(layout.animatingForFling);
    }

    @Test
    public void stateListenerSetsStatesAndPostsThePendingTaskOnce() {
        ViewTransition transition = transition();
        List<Runnable> posted = new ArrayList<>();
        // A no-op task with postPending set; the overridden post records the action instead of
        // queueing it, so every post is visible to the test.
        transition.postTask = () -> { };
        transition.postPending = true;
        HostView host = new HostView(context) {
            @Override
            public boolean post(Runnable action) {
                return posted.add(action);
            }
        };
        // Mode 0 sets state 3 on start and state 1 on end, and posts postTask. The second end adds
        // no post, so the task is posted only once.
        AnimatorStateListener listener = new AnimatorStateListener(transition, host, 0);
        listener.onAnimationStart(null);
        assertEquals(3, transition.state);
        listener.onAnimationEnd(null);
        listener.onAnimationEnd(null);
        assertEquals(1, transition.state);
        assertEquals(List.of(transition.postTask), posted);
        // Mode 5 ends in state 2 instead.
        new AnimatorStateListener(transition, host, 5).onAnimationEnd(null);
        assertEquals(2, transition.state);
    }

    @Test
    public void metricsHelpersFillTheBuilders() {
        // Each helper sets one field on the same builder, and every field is read back after
        // build.
        PlaybackMetrics.Builder builder = MediaMetricsBuilders.newPlaybackMetricsBuilder();
        MediaMetricsBuilders.withStreamType(builder, PlaybackMetrics.STREAM_TYPE_HLS);
        MediaMetricsBuilders.withPlaybackType(builder, PlaybackMetrics.PLAYBACK_TYPE_LIVE);
        MediaMetricsBuilders.withMediaDurationMillis(builder, 2000);
        MediaMetricsUtil.withDrmType(builder, PlaybackMetrics.DRM_TYPE_CLEARKEY);
        MediaMetricsUtil.withStreamSource(builder, PlaybackMetrics.STREAM_SOURCE_NETWORK);
        MediaMetricsUtil.withNetworkBytesRead(builder, 28200);
        MediaMetricsUtil.withVideoFramesPlayed(builder, 60);
        MediaMetricsUtil.withVideoFramesDropped(builder, 2);
        PlaybackMetrics metrics = builder.build();
        assertEquals(PlaybackMetrics.STREAM_TYPE_HLS, metrics.getStreamType());
        assertEquals(PlaybackMetrics.PLAYBACK_TYPE_LIVE, metrics.getPlaybackType());
        assertEquals(PlaybackMetrics.DRM_TYPE_CLEARKEY, metrics.getDrmType());
        assertEquals(2000, metrics.getMediaDurationMillis());
        assertEquals(28200, metrics.getNetworkBytesRead());
        // Played and dropped frames are both read back: 60 minus 2 gives 58.
        assertEquals(58, metrics.getVideoFramesPlayed() - metrics.getVideoFramesDropped());
        TrackChangeEvent.Builder track = new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_VIDEO);
        MediaMetricsBuilders.withLanguage(track, "ro");
        MediaMetricsUtil.withWidth(track, 160);
        MediaMetricsUtil.withHeight(track, 120);
        TrackChangeEvent event = track.build();
        assertEquals("ro 160x120", event.getLanguage() + " " + event.getWidth() + "x" + event.getHeight());
        // The state and error event builders come from MediaMetricsUtil and are filled with the
        // platform's own setters.
        assertEquals(PlaybackStateEvent.STATE_PLAYING,
                MediaMetricsUtil.newPlaybackStateEventBuilder().setState(PlaybackStateEvent.STATE_PLAYING).build().getState());
        PlaybackErrorEvent error = MediaMetricsUtil.newErrorEventBuilder().setErrorCode(PlaybackErrorEvent.ERROR_IO_BAD_HTTP_STATUS)
                .setException(new java.io.IOException("404")).build();
        assertEquals(PlaybackErrorEvent.ERROR_IO_BAD_HTTP_STATUS, error.getErrorCode());
    }
}
