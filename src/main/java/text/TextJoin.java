/*
 * Concatenates two strings; a null argument becomes the text null.
 */
package text;

public final class TextJoin {

    public static String concat(String first, String second) {
        return first + second;
    }
}
