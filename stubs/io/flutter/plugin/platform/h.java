// Stands in for the UI framework's platform views controller (outside code), which keeps its views by id in g.
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.View;

public class h {

    public final SparseArray<View> g = new SparseArray<>();
}
