package popup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/** A popup window dropped down from its anchor view. */
public class MenuPopup extends PopupWindow {

    public final View anchor;

    public MenuPopup(View anchor) {
        // -2 is WRAP_CONTENT for width and height; an empty FrameLayout is the starting content
        // view.
        super(new FrameLayout(anchor.getContext()), -2, -2);
        this.anchor = anchor;
    }

    /** Shows below the anchor, moved by x and y only when useOffsets is set. */
    public void show(int x, int y, boolean useOffsets, boolean focusable) {
        setFocusable(focusable);
        showAsDropDown(anchor, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
