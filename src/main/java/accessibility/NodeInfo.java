package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** Wraps a platform node info. */
public class NodeInfo {

    /**
     * The platform node that a provider returns for one virtual view.
     */
    public final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
