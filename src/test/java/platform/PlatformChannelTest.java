/*
 * Drives PayloadHolder objects built over a PlatformHandler, a platform views controller and the
 * activity, and checks each effect through Robolectric shadows and logs. The effects covered are
 * clipboard reads, haptic feedback, system UI flags, disposal of a registered view, and content
 * URIs made from named file roots. JUnit makes a new instance for each test, so each test gets a
 * freshly built activity.
 */
package platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;

import core.PlatformHandler;
import embedding.HostActivity;
import fileprovider.PathResolver;
import io.flutter.plugin.platform.PlatformViewsController2;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import messaging.PayloadHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import systemchannel.ClipboardFormat;
import systemchannel.HapticType;
import systemchannel.UiMode;
import systemchannel.UiOverlay;

@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest {

    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

    @Test
    public void platformChannel() {
        PayloadHolder channel = new PayloadHolder(2, new PlatformHandler(activity));
        // No clip has been set yet and the format is null; the call returns null rather than
        // throwing.
        assertNull(channel.getClipboardText(null));
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("l", "copied"));
        assertEquals("copied", channel.getClipboardText(ClipboardFormat.PLAIN_TEXT));
        View decor = activity.getWindow().getDecorView();
        channel.performHapticFeedback(HapticType.HEAVY_IMPACT);
        // The heavy impact type is expected to reach the decor view as CONTEXT_CLICK, read back
        // through the view's shadow.
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(decor).lastHapticFeedbackPerformed());
        // These are the three layout flags that both UI settings below keep; only HIDE_NAVIGATION
        // differs between them.
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        channel.setSystemUiFlags(new ArrayList<>(List.of(UiOverlay.TOP_OVERLAYS)));
        assertEquals(layout | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        // Because it runs after the overlay call, this shows that the mode replaces the earlier
        // flags: HIDE_NAVIGATION is cleared and only the layout flags remain.
        channel.setSystemBarsBehavior(UiMode.EDGE_TO_EDGE);
        assertEquals(layout, decor.getSystemUiVisibility());
    }

    @Test
    public void platformViews() {
        PlatformViewsController2 controller = new PlatformViewsController2();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.addView(view);
        controller.views.put(1, view);
        PayloadHolder views = new PayloadHolder(5, controller);
        // An id missing from the controller's map is logged under the controller's tag instead of
        // throwing.
        views.disposePlatformView(2);
        assertEquals("Disposing unknown platform view with id: 2",
                ShadowLog.getLogsForTag("PlatformViewsController2").get(0).msg);
        views.disposePlatformView(1);
        assertNull(controller.views.get(1));
        assertNull(view.getParent());
        assertNull(views.getPlatformView(1));
    }

    @Test
    public void fileUri() throws Exception {
        File files = activity.getFilesDir().getCanonicalFile();
        // The roots go straight into the resolver's map for this authority: docs covers the whole
        // files directory, and pics lies inside it.
        Map roots = PathResolver.getRoots(activity, "app.files").roots;
        roots.put("docs", files);
        roots.put("pics", new File(files, "pics"));
        PayloadHolder provider = new PayloadHolder(6, activity);
        assertEquals("content://app.files/docs/a/b.txt",
                provider.getUriForFile(new File(files, "a/b.txt"), "app.files").toString());
        // A file under both roots is expected to map through the deeper pics root, with the space
        // in its name encoded as %20.
        assertEquals("content://app.files/pics/p%20q.png",
                provider.getUriForFile(new File(files, "pics/p q.png"), "app.files").toString());
        // A sibling sharing the root's prefix, and the root itself, lie outside every root.
        for (File outside : new File[] {new File(files.getPath() + "2", "x.txt"), files}) {
            assertThrows(IllegalArgumentException.class, () -> provider.getUriForFile(outside, "app.files"));
        }
    }
}
