/*
 * Callbacks for when a menu closes and when a submenu opens.
 */
package menu;

public interface MenuPresenterCallback {

    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuModel subMenu);
}
