/*
 * Checks popup menu presentation and the menu and swipe callbacks that PayloadHolder forwards for
 * kinds 11 and 12. A root MenuModel reports to a Calls recorder through SharedCallback. Opening a
 * PopupPresenter leaves a pending open that the main looper completes only if the anchor is still
 * attached. The remaining tests compare the recorder logs and the position and alpha of views
 * dismissed through SwipeDismissBehavior.
 */
package menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import actionmenu.OverflowPresenter;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import callbacks.SharedCallback;
import com.google.android.material.behavior.SwipeDismissBehavior;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import messaging.PayloadHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import popup.PopupPresenter;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * Logs every callback's arguments in call order, so a test compares one flat list.
     */
    static class Calls implements MenuPresenterCallback {
        List<Object> log = new ArrayList<>();
        public void onCloseMenu(MenuModel m, boolean all) { log.add(m); log.add(all); }
        public boolean onOpenSubMenu(MenuModel m) { log.add(m); return true; }
    }

    Calls calls = new Calls();
    MenuModel root = new MenuModel(new SharedCallback(1, calls));
    View anchor = new View(Robolectric.setupActivity(Activity.class));

    PopupPresenter open() {
        ((Activity) anchor.getContext()).setContentView(anchor);
        PopupPresenter p = new PopupPresenter(root, anchor);
        assertTrue(p.showOverflowMenu());
        return p;
    }

    @Test
    public void opensPopupOnAttachedAnchor() {
        PopupPresenter p = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.activePopup.isShowing());
        assertNull(p.pendingOpen);
        // Opening closes the root with all set to true on the shared callback.
        assertEquals(Arrays.asList(root, true), calls.log);
    }

    @Test
    public void detachedAnchorDropsRequest() {
        // Detaching the anchor before the looper runs leaves no popup and clears the pending open.
        PopupPresenter p = open();
        ((ViewGroup) anchor.getParent()).removeView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(p.activePopup);
        assertNull(p.pendingOpen);
    }

    @Test
    public void overflowCallbacks() {
        OverflowPresenter p = new OverflowPresenter();
        p.menu = root;
        PayloadHolder h = new PayloadHolder(11, p);
        SubMenuModel sub = new SubMenuModel(root, new RoboMenuItem());
        // With no app callback set, a submenu open returns false. Once one is set, the root itself
        // is refused and a submenu is passed on. The menu's own callback then sees only the root
        // closed with false; the app callback sees the submenu open and both closes as given.
        assertFalse(h.onOpenSubMenu(sub));
        Calls app = new Calls();
        p.callback = app;
        assertFalse(h.onOpenSubMenu(root));
        assertTrue(h.onOpenSubMenu(sub));
        h.onCloseMenu(root, true);
        h.onCloseMenu(sub, false);
        assertEquals(Arrays.asList(root, false), calls.log);
        assertEquals(Arrays.asList(sub, root, true, sub, false), app.log);
    }

    View child(int dir) { // 1 is right-to-left
        View v = new View(anchor.getContext());
        v.setLayoutDirection(dir);
        // Lays the view out 300 pixels wide at left 0.
        v.layout(0, 0, 300, 10);
        return v;
    }

    @Test
    public void dismissesView() {
        View v = child(0);
        // Dismissing moves the view right by its own width, to left 300, and fades it to alpha 0.
        // A behavior that refuses the view leaves it at left 0.
        assertTrue(new PayloadHolder(12, new SwipeDismissBehavior()).onDismissView(v));
        assertEquals(300, v.getLeft());
        assertEquals(0f, v.getAlpha(), 0);
        SwipeDismissBehavior no = new SwipeDismissBehavior() {
            public boolean canSwipeDismissView(View view) { return false; }
        };
        assertFalse(new PayloadHolder(12, no).onDismissView(v = child(0)));
        assertEquals(0, v.getLeft());
    }

    @Test
    public void rightToLeftChild() {
        // Views resolve right-to-left only in an app that supports it.
        anchor.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        View v = child(1);
        assertTrue(new PayloadHolder(12, new SwipeDismissBehavior()).onDismissView(v));
        // Right-to-left, the view moves left by its width instead, to -300.
        assertEquals(-300, v.getLeft());
    }
}
