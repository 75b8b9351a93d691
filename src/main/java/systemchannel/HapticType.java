/*
 * Haptic kinds: standard, three impact strengths and a selection click.
 */
package systemchannel;

public enum HapticType {
    STANDARD, LIGHT_IMPACT, MEDIUM_IMPACT, HEAVY_IMPACT, SELECTION_CLICK
}
