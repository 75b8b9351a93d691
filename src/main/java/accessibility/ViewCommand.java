package accessibility;

import android.os.Bundle;

/** Answers a node provider: node info for a virtual view, and its actions. */
public interface ViewCommand {

    NodeInfo getPlatformView(int id);

    /**
     * Called by the provider with a virtual view id as command and the action as flags.
     */
    boolean handleCommand(int command, int flags, Bundle arguments);
}
