package app.animation;

import android.content.Context;
import android.view.View;

/**
 * The view a transition posts its pending task to.
 */
public class HostView extends View {
   public HostView(Context context) {
      super(context);
   }
}
