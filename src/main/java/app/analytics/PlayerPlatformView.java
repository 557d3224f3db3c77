/*
 * Exposes a PlayerView as a Flutter platform view. On dispose it detaches the session's player
 * from the view and clears the player on the view.
 */
package app.analytics;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import app.animation.PlayerView;
import app.playback.PlaybackManager;

import io.flutter.plugin.platform.PlatformView;

public final class PlayerPlatformView implements PlatformView {
   public final PlayerView playerView;
   public final PlaybackStats session;

   public PlayerPlatformView(PlayerView playerView, PlaybackStats session) {
      this.playerView = playerView;
      this.session = session;
   }

   @Override
   public final View getView() {
      return this.playerView;
   }

   @Override
   public final void dispose() {
      PlaybackStats session = this.session;
      if (session != null) {
         ExoPlayer player = session.player;
         PlayerView view = this.playerView;
         PlaybackManager.detachPlayer(view, player);
         view.setPlayer(null);
         // Another platform view may have taken over the session's view slot, so the reference is
         // cleared only if it still points here.
         if (session.playerView == view) {
            session.playerView = null;
         }
      }
   }
}
