/*
 * Checks three uses of PayloadHolder: wrapping a ContentInfo, building an accessibility node
 * provider as kind 13, and moving state as kind 15. The ContentInfo holder hands back the wrapped
 * object and its parts. Which provider class is built depends on SDK_INT. The state holder accepts
 * or refuses each update by the new state's type and level.
 */
package menu;

import static org.junit.Assert.*;

import accessibility.NodeProviderApi26;
import android.content.ClipData;
import android.os.Build;
import android.view.ContentInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import errors.NoMatchException;
import messaging.PayloadHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import windowstate.*;

@RunWith(RobolectricTestRunner.class)
public class WindowStateTest {

    @Test
    public void readsContentInfo() {
        ClipData clip = ClipData.newPlainText("l", "t");
        ContentInfo info = new ContentInfo.Builder(clip, 3).setFlags(1).build();
        PayloadHolder h = new PayloadHolder(info);
        assertSame(info, h.getContentInfo());
        assertSame(clip, h.getClip());
        assertEquals(3, h.getSource());
        assertEquals(1, h.getFlags());
        // toString wraps the ContentInfo's own text in ContentInfoCompat braces.
        assertEquals("ContentInfoCompat{" + info + "}", h.toString());
    }

    @Test
    public void nodeProviderAsksHolder() {
        AccessibilityNodeProvider p = (AccessibilityNodeProvider) new PayloadHolder(13).value;
        assertTrue(p instanceof NodeProviderApi26);
        // This provider returns no node info and refuses the action.
        assertNull(p.createAccessibilityNodeInfo(1));
        assertFalse(p.performAction(1, 16, null));
        // At SDK 25 the holder builds something other than NodeProviderApi26. The finally block
        // sets SDK_INT back to 35 even if that check fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertFalse(new PayloadHolder(13).value instanceof NodeProviderApi26);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void movesState() {
        PayloadHolder h = new PayloadHolder(15);
        assertSame(EmptyState.instance, h.getState());
        State s = new PendingState(5);
        h.updateState(s);
        assertSame(s, h.getState());
        h.updateState(s = new State(1));
        assertSame(s, h.getState());
        // Once a plain State is set, moving back to EmptyState throws NoMatchException.
        assertThrows(NoMatchException.class, () -> h.updateState(EmptyState.instance));
    }

    @Test
    public void lowerLevelRefusedAndTerminalKept() {
        PayloadHolder h = new PayloadHolder(15);
        State s = new LeveledState(2);
        h.updateState(s);
        // Level 1 does not replace level 2. Once a TerminalState is set, even level 9 is ignored.
        h.updateState(new LeveledState(1));
        assertSame(s, h.getState());
        h.updateState(s = new TerminalState(3));
        h.updateState(new LeveledState(9));
        assertSame(s, h.getState());
    }
}
