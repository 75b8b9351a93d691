// Stands in for the UI framework's platform views controller (outside code), which keeps its views by id.
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.View;

public class PlatformViewsController2 {

    public final SparseArray<View> views = new SparseArray<>();
}
