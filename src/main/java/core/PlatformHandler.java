package core;

import embedding.HostActivity;

/** Serves the platform channel for one activity and keeps the system UI visibility it last set. */
public class PlatformHandler {

    public final HostActivity activity;

    public int uiVisibility;

    public PlatformHandler(HostActivity activity) {
        this.activity = activity;
    }

    public void applyUiVisibility() {
        // Reapplies the last stored flags, or 0 if none were set, since the field defaults to 0.
        activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }
}
