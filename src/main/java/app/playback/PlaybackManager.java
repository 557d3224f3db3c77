package app.playback;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

import app.analytics.CallbackRouter;
import app.animation.PlayerView;

import com.briretec.utmplay.MainActivity;

/**
 * Holds the playback preferences ("texture", "software"), the codec selector that reads them, and
 * attaches a player's video to a view.
 */
public final class PlaybackManager {
    public final SharedPreferences preferences;
    public final MediaCodecSelector codecSelector = new CallbackRouter(1, this);

    public PlaybackManager(MainActivity activity) {
        this.preferences = activity.getSharedPreferences("utmplay_playback", Context.MODE_PRIVATE);
    }

    /**
     * Sends the video to the view's TextureView when "texture" is set, else to its SurfaceView.
     * Does nothing without a view or a player.
     */
    public final void attachPlayer(PlayerView view, ExoPlayer player) {
        if (view == null || player == null) {
            return;
        }
        if (this.preferences.getBoolean("texture", false)) {
            player.setVideoTextureView(view.textureView);
        } else {
            player.setVideoSurfaceView(view.surfaceView);
        }
    }

    /**
     * Takes the video off both of the view's surfaces. Does nothing without a view or a player.
     */
    public static void detachPlayer(PlayerView view, ExoPlayer player) {
        if (view == null || player == null) {
            return;
        }
        player.clearVideoSurfaceView(view.surfaceView);
        player.clearVideoTextureView(view.textureView);
    }
}
