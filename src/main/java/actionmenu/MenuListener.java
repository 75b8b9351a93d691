/*
 * Lets a listener decide, with a boolean, when a child view is dismissed.
 */
package actionmenu;

import android.view.View;

public interface MenuListener {

    boolean onDismissView(View child);
}
