// Stand-in for the support library's action-bar overlay layout: C is its running animator, s whether it animates.
package androidx.appcompat.widget;

import android.view.ViewPropertyAnimator;

public final class ActionBarOverlayLayout {
    public ViewPropertyAnimator C;
    public boolean s;
}
