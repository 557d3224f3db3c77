package app.animation;

import android.view.View;

/**
 * The views one control transition shows, hides, fades and slides, and its state. postTask is posted once the
 * running animation ends while postPending is set.
 */
public final class ViewTransition {
   public View titleView;
   public View bodyView;
   public View controlsView;
   public View footerView;
   public View hintView;
   public View slideView;
   public View fadeTarget;
   public boolean visibleNow;
   public boolean postPending;
   public Runnable postTask;
   public int state;

   public final void setState(int state) {
      this.state = state;
   }

   // Fades the fade target, when there is one.
   public final void applyAlpha(float alpha) {
      if (this.fadeTarget != null) {
         this.fadeTarget.setAlpha(alpha);
      }
   }
}
