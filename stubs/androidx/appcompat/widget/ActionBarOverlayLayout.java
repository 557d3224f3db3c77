// Stand-in for the support library's action-bar overlay layout: its running top animator and whether it animates for a
// fling.
package androidx.appcompat.widget;

import android.view.ViewPropertyAnimator;

public final class ActionBarOverlayLayout {
    public ViewPropertyAnimator currentActionBarTopAnimator;
    public boolean animatingForFling;
}
