/*
 * One animator listener serves several animations. The kind fixed at construction chooses the
 * behaviour and how the untyped target is cast: kinds 0 to 5 expect a ViewTransition and kind 6 an
 * ActionBarOverlayLayout, and a mismatched target throws ClassCastException. Kind 0 fades out the
 * player on start and hides the four content views on end. Kind 1 shows them and fades the player
 * in. Kinds 2 and 3 set state 4 on start and 0 on end. Unknown kinds fall back to the adapter's
 * defaults.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class AnimatorListenerRouter extends AnimatorListenerAdapter {
   public final int kind;
   public final Object target;

   public AnimatorListenerRouter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onAnimationCancel(Animator animator) {
      switch(this.kind) {
      // For kind 6, cancel and end run the same cleanup, so a cancelled action-bar animation
      // releases its state just as a finished one does.
      case 6:
         ActionBarOverlayLayout layout = (ActionBarOverlayLayout)this.target;
         // Clears the top animator and the fling flag.
         layout.currentActionBarTopAnimator = null;
         layout.animatingForFling = false;
         return;
      default:
         super.onAnimationCancel(animator);
      }
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      switch(this.kind) {
      case 0:
         ViewTransition transition = (ViewTransition)this.target;
         View view = transition.titleView;
         if (view != null) {
            // Views end INVISIBLE, not GONE, so they keep their layout space for the next
            // fade-in.
            view.setVisibility(View.INVISIBLE);
         }

         view = transition.bodyView;
         if (view != null) {
            view.setVisibility(View.INVISIBLE);
         }

         view = transition.controlsView;
         if (view != null) {
            view.setVisibility(View.INVISIBLE);
         }

         view = transition.footerView;
         if (view != null) {
            view.setVisibility(View.INVISIBLE);
            return;
         }

         return;
      // Kinds 2 and 3 bracket the animation: state 4 is set in onAnimationStart and state 0 here
      // once it finishes.
      case 2:
         ((ViewTransition)this.target).setState(0);
         return;
      case 3:
         ((ViewTransition)this.target).setState(0);
         return;
      // Kind 4 hides the hint view at the end while its start shows the slide view; kind 5 does
      // the reverse.
      case 4:
         View hint = ((ViewTransition)this.target).hintView;
         if (hint != null) {
            hint.setVisibility(View.INVISIBLE);
            return;
         }

         return;
      case 5:
         View slide = ((ViewTransition)this.target).slideView;
         if (slide != null) {
            slide.setVisibility(View.INVISIBLE);
            return;
         }

         return;
      case 6:
         ActionBarOverlayLayout layout = (ActionBarOverlayLayout)this.target;
         layout.currentActionBarTopAnimator = null;
         layout.animatingForFling = false;
         return;
      default:
         super.onAnimationEnd(animator);
      }
   }

   @Override
   public void onAnimationStart(Animator animator) {
      switch(this.kind) {
      case 0:
         ViewTransition hidingTransition = (ViewTransition)this.target;
         View hidingTarget = hidingTransition.fadeTarget;
         // The player view is faded only when it is a FadingPlayerView and the transition is not
         // currently visible. The fade goes from the current fadeValue to 0 over 250 ms.
         if (hidingTarget instanceof FadingPlayerView && !hidingTransition.visibleNow) {
            FadingPlayerView fadingView = (FadingPlayerView)hidingTarget;
            ValueAnimator fadeOut = fadingView.fadeAnimator;
            // The same animator is reused, so a running fade is cancelled first and the new one
            // starts from the current fadeValue rather than jumping.
            if (fadeOut.isStarted()) {
               fadeOut.cancel();
            }

            fadeOut.setFloatValues(new float[]{fadingView.fadeValue, 0.0F});
            fadeOut.setDuration(250L);
            fadeOut.start();
            return;
         }

         return;
      case 1:
         ViewTransition showingTransition = (ViewTransition)this.target;
         View shown = showingTransition.titleView;
         if (shown != null) {
            shown.setVisibility(View.VISIBLE);
         }

         shown = showingTransition.bodyView;
         if (shown != null) {
            shown.setVisibility(View.VISIBLE);
         }

         shown = showingTransition.controlsView;
         if (shown != null) {
            shown.setVisibility(View.VISIBLE);
         }

         shown = showingTransition.footerView;
         if (shown != null) {
            // The footer becomes VISIBLE only when visibleNow is set; otherwise it stays INVISIBLE
            // while the other three views are shown.
            shown.setVisibility(showingTransition.visibleNow ? View.VISIBLE : View.INVISIBLE);
         }

         shown = showingTransition.fadeTarget;
         if (shown instanceof FadingPlayerView && !showingTransition.visibleNow) {
            FadingPlayerView playerView = (FadingPlayerView)shown;
            ValueAnimator fadeIn = playerView.fadeAnimator;
            if (fadeIn.isStarted()) {
               fadeIn.cancel();
            }

            // fadeReversed is cleared for the fade-in; the fade-out path leaves it untouched.
            playerView.fadeReversed = false;
            fadeIn.setFloatValues(new float[]{playerView.fadeValue, 1.0F});
            fadeIn.setDuration(250L);
            fadeIn.start();
            return;
         }

         return;
      case 2:
         ((ViewTransition)this.target).setState(4);
         return;
      case 3:
         ((ViewTransition)this.target).setState(4);
         return;
      case 4:
         ViewTransition slidingTransition = (ViewTransition)this.target;
         View slideView = slidingTransition.slideView;
         if (slideView != null) {
            slideView.setVisibility(View.VISIBLE);
            slideView = slidingTransition.slideView;
            // The slide view starts one full width to the right, for example translationX 1080 for
            // a 1080 px wide view, and its content is scrolled by the same width.
            slideView.setTranslationX((float)slideView.getWidth());
            slideView = slidingTransition.slideView;
            slideView.scrollTo(slideView.getWidth(), 0);
            return;
         }

         return;
      case 5:
         View hintView = ((ViewTransition)this.target).hintView;
         if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
            return;
         }

         return;
      default:
         super.onAnimationStart(animator);
      }
   }
}
