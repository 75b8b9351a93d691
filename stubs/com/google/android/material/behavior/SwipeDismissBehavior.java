// Stands in for an outside UI library's swipe-to-dismiss behaviour: canSwipeDismissView(View) and swipeDirection.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {

    /** The swipe direction: 0 start to end, 1 end to start. */
    public int swipeDirection;

    /** Whether this view may be dismissed. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
