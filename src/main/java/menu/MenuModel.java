package menu;

import callbacks.SharedCallback;

public class MenuModel {

    public SharedCallback callback;

    public MenuModel(SharedCallback callback) {
        this.callback = callback;
    }

    /**
     * A menu with no parent is its own root.
     */
    public MenuModel getRootMenu() {
        return this;
    }

    /** Tells the callback, if any, that this menu closed. */
    public void close(boolean allMenusAreClosing) {
        // The callback may be null, as it is for submenus.
        if (callback != null) {
            callback.onMenuClosed(this, allMenusAreClosing);
        }
    }
}
