/*
 * System UI modes, from lean-back through the immersive variants to edge-to-edge.
 */
package systemchannel;

public enum UiMode {
    LEAN_BACK, IMMERSIVE, IMMERSIVE_STICKY, EDGE_TO_EDGE
}
