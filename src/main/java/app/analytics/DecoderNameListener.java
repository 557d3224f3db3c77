package app.analytics;

import androidx.media3.exoplayer.ExoPlayer;

import app.metrics.DecoderEventListener;
import app.metrics.EventInfo;

public final class DecoderNameListener implements DecoderEventListener {
   public final PlaybackStats session;
   public final ExoPlayer player;

   public DecoderNameListener(PlaybackStats session, ExoPlayer player) {
      this.session = session;
      this.player = player;
   }

   @Override
   public final void onDecoderName(EventInfo eventInfo, String decoderName) {
      PlaybackStats session = this.session;
      if (session.player == this.player) {
         session.decoderName = decoderName;
      }
   }
}
