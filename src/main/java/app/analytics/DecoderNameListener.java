/*
 * Copies the name of each initialized video decoder into the shared PlaybackStats, but only while
 * that stats object still refers to the player this listener was built for.
 */
package app.analytics;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class DecoderNameListener implements AnalyticsListener {
   public final PlaybackStats session;
   public final ExoPlayer player;

   public DecoderNameListener(PlaybackStats session, ExoPlayer player) {
      this.session = session;
      this.player = player;
   }

   @Override
   public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventInfo, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      PlaybackStats session = this.session;
      // If the session has moved on to another player, events from the old player are ignored so
      // they cannot overwrite its decoder name.
      if (session.player == this.player) {
         session.decoderName = decoderName;
      }
   }
}
