/*
 * The two system overlay groups, top and bottom.
 */
package systemchannel;

public enum UiOverlay {
    TOP_OVERLAYS, BOTTOM_OVERLAYS
}
