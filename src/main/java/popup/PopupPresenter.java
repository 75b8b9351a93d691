package popup;

import android.view.View;

import app.measurement.task.MeasurementTask;
import menu.MenuModel;

/** Opens the overflow popup of a menu from its anchor view. */
public class PopupPresenter {

    public MenuModel menu;

    public View anchorView;

    public MenuPopup activePopup;

    public Runnable pendingOpen;

    public PopupPresenter(MenuModel menu, View anchorView) {
        this.menu = menu;
        this.anchorView = anchorView;
    }

    /** Posts the opening on the anchor; false while one is pending or the popup shows. */
    public boolean showOverflowMenu() {
        // Without this guard a second call before the posted task runs, or while the popup shows,
        // would open another popup.
        if (pendingOpen != null || (activePopup != null && activePopup.isShowing())) {
            return false;
        }
        pendingOpen = new MeasurementTask(17, new MenuPopup(anchorView), this);
        // The opening waits in the anchor's UI queue; until then pendingOpen blocks further calls.
        anchorView.post(pendingOpen);
        return true;
    }
}
