/*
 * Answers the platform's accessibility queries for virtual views by handing each one to the
 * ViewCommand it holds: node requests become getPlatformView calls and action requests become
 * handleCommand calls.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/** A node provider that asks its ViewCommand for node info and actions. */
public class NodeProviderBase extends AccessibilityNodeProvider {

    public final ViewCommand command;

    public NodeProviderBase(ViewCommand command) {
        this.command = command;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfo node = command.getPlatformView(virtualViewId);
        // When the command has no node for the id, the provider returns null rather than a node.
        return node == null ? null : node.info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The virtual view id and action fill the command's command and flags parameters, in that
        // order, and its answer is returned unchanged.
        return command.handleCommand(virtualViewId, action, arguments);
    }
}
