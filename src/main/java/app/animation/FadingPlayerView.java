package app.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * A view whose fade value follows its own animator; each frame redraws only dirtyRect.
 */
public class FadingPlayerView extends View {
   public final ValueAnimator fadeAnimator = new ValueAnimator();
   public float fadeValue = 1.0F;
   public boolean fadeReversed;
   public final Rect dirtyRect = new Rect();

   public FadingPlayerView(Context context) {
      super(context);
      this.fadeAnimator.addUpdateListener(new AnimatorUpdateRouter(4, this));
   }
}
