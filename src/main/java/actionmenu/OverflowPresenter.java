package actionmenu;

import menu.MenuModel;
import menu.MenuPresenterCallback;

/** The presenter of an overflow menu and the callback told about its menus. */
public class OverflowPresenter {

    public MenuModel menu;

    /**
     * Both fields stay null until the presenter's owner assigns them.
     */
    public MenuPresenterCallback callback;
}
