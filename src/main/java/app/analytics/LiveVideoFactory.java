package app.analytics;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import app.animation.PlayerView;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes the "utmplay/live-video" views. Each view is bound to the slot named by the "id" argument, and the slot's
 * current player, if any, is attached to it at once.
 */
public final class LiveVideoFactory extends PlatformViewFactory {
    public final LivePreloader host;

    public LiveVideoFactory(LivePreloader host, StandardMessageCodec codec) {
        super(codec);
        this.host = host;
    }

    @Override
    public final PlayerPlatformView create(Context context, int viewId, Object args) {
        int id = ((Number) ((Map) args).get("id")).intValue();
        PlaybackStats session = this.host.slot(id);
        PlayerView view = new PlayerView(context);
        session.playerView = view;
        ExoPlayer player = session.player;
        if (player != null) {
            view.setPlayer(player);
            this.host.sessionManager.attachPlayer(view, player);
        }
        return new PlayerPlatformView(view, session);
    }
}
