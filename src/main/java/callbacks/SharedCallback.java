package callbacks;

import menu.MenuModel;
import menu.MenuPresenterCallback;

/**
 * Kind 0 holds the measurement job service ({@code service}); kind 1 is a menu's callback.
 */
public class SharedCallback {

    public final int kind;

    public final Object service;

    public SharedCallback(int kind, Object service) {
        this.kind = kind;
        this.service = service;
    }

    /** Kind 1: tells the MenuPresenterCallback held in service that the menu closed. */
    public void onMenuClosed(MenuModel menu) {
        // A single close is reported as all menus closing.
        onMenuClosed(menu, true);
    }

    /**
     * Only for kind 1: service must be a MenuPresenterCallback, or the cast throws.
     */
    public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
        ((MenuPresenterCallback) service).onCloseMenu(menu, allMenusAreClosing);
    }
}
