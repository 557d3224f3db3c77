/*
 * Moves a ViewTransition through states as an animation runs: state 3 on start, then on end state
 * 1 for kind 0 and state 2 for any other kind. If postPending is set by the time the animation
 * ends, postTask is posted to the host view once and the flag is cleared.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorStateListener extends AnimatorListenerAdapter {
   public final int kind;
   public final HostView host;
   public final ViewTransition owner;

   public AnimatorStateListener(ViewTransition owner, HostView host, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.host = host;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      ViewTransition transition;
      switch(this.kind) {
      case 0:
         transition = this.owner;
         transition.setState(1);
         if (transition.postPending) {
            // Posting queues the task on the host's message queue, so it runs after this callback
            // and after the state change above.
            this.host.post(transition.postTask);
            transition.postPending = false;
            return;
         }

         return;
      case 1:
         transition = this.owner;
         transition.setState(2);
         if (transition.postPending) {
            this.host.post(transition.postTask);
            transition.postPending = false;
            return;
         }

         return;
      default:
         transition = this.owner;
         transition.setState(2);
         if (transition.postPending) {
            this.host.post(transition.postTask);
            transition.postPending = false;
         }
      }
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      switch(this.kind) {
      case 0:
         this.owner.setState(3);
         return;
      case 1:
         this.owner.setState(3);
         return;
      default:
         this.owner.setState(3);
      }
   }
}
