/*
 * Clipboard formats; plain text is the only one.
 */
package systemchannel;

public enum ClipboardFormat {
    PLAIN_TEXT
}
