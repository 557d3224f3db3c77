/*
 * Applies each animation frame's value to a target chosen by kind. Kinds 0 and 3 set the same
 * alpha on whichever title, body, controls and footer views exist. Kinds 1 and 2 pass the value to
 * the transition's applyAlpha. Any other kind stores it as a FadingPlayerView's fadeValue. The
 * animator must produce Float values, because every branch casts getAnimatedValue to Float.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorUpdateRouter implements ValueAnimator.AnimatorUpdateListener {
   public final int kind;
   public final Object target;

   public AnimatorUpdateRouter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      ViewTransition transition;
      switch(this.kind) {
      case 0:
         transition = (ViewTransition)this.target;
         float alpha = ((Float)animator.getAnimatedValue()).floatValue();
         View view = transition.titleView;
         // Null views are skipped, so a transition that has only some of the four views still
         // animates the rest.
         if (view != null) {
            view.setAlpha(alpha);
         }

         view = transition.bodyView;
         if (view != null) {
            view.setAlpha(alpha);
         }

         view = transition.controlsView;
         if (view != null) {
            view.setAlpha(alpha);
         }

         view = transition.footerView;
         if (view != null) {
            view.setAlpha(alpha);
            return;
         }

         return;
      case 1:
         transition = (ViewTransition)this.target;
         transition.applyAlpha(((Float)animator.getAnimatedValue()).floatValue());
         return;
      case 2:
         transition = (ViewTransition)this.target;
         transition.applyAlpha(((Float)animator.getAnimatedValue()).floatValue());
         return;
      case 3:
         transition = (ViewTransition)this.target;
         float value = ((Float)animator.getAnimatedValue()).floatValue();
         View child = transition.titleView;
         if (child != null) {
            child.setAlpha(value);
         }

         child = transition.bodyView;
         if (child != null) {
            child.setAlpha(value);
         }

         child = transition.controlsView;
         if (child != null) {
            child.setAlpha(value);
         }

         child = transition.footerView;
         if (child != null) {
            child.setAlpha(value);
            return;
         }

         return;
      default:
         FadingPlayerView playerView = (FadingPlayerView)this.target;
         playerView.fadeValue = ((Float)animator.getAnimatedValue()).floatValue();
         // Only dirtyRect is invalidated, so the redraw that uses the new fadeValue is limited to
         // that region rather than the whole view.
         playerView.invalidate(playerView.dirtyRect);
         return;
      }
   }
}
