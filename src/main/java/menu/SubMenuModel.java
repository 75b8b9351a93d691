package menu;

import android.view.MenuItem;

/** A menu opened from an item of its parent menu. */
public class SubMenuModel extends MenuModel {

    public final MenuModel parentMenu;

    public final MenuItem item;

    public SubMenuModel(MenuModel parentMenu, MenuItem item) {
        // Has no callback of its own, so closing it tells nobody.
        super(null);
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuModel getRootMenu() {
        // Walks up the parents, so nested submenus reach the top menu.
        return parentMenu.getRootMenu();
    }
}
