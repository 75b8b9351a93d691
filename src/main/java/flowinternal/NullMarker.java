package flowinternal;

import core.Symbol;

/**
 * One shared instance; compare against it with ==.
 */
public final class NullMarker {

    /** Stands for null inside a compare-and-set cell. */
    public static final Symbol value = new Symbol("NULL");
}
