// Stand-in for the player view: a FrameLayout holding the SurfaceView and TextureView the player's video can go to.
package app.animation;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerView extends FrameLayout {
    public final SurfaceView surfaceView;
    public final TextureView textureView;
    public ExoPlayer player;

    public PlayerView(Context context) {
        super(context);
        this.surfaceView = new SurfaceView(context);
        this.textureView = new TextureView(context);
        addView(surfaceView);
        addView(textureView);
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public int getResizeMode() {
        return 0;
    }
}
