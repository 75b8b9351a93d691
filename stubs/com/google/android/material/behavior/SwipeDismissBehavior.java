// Stands in for an outside UI library's swipe-to-dismiss behaviour: r(View) and the direction d.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {

    /** The swipe direction: 0 start to end, 1 end to start. */
    public int d;

    /** Whether this view may be dismissed. */
    public boolean r(View view) {
        return true;
    }
}
