/*
 * Wraps an AtomicReference so callers can store and read plain values, null included.
 */
package flow;

import flowinternal.NullMarker;

import java.util.concurrent.atomic.AtomicReference;

/** A compare-and-set cell that holds NullMarker.value for null. */
public class AtomicStateHolder extends AtomicReference<Object> {

    public AtomicStateHolder(Object value) {
        super(value == null ? NullMarker.value : value);
    }

    public Object getValue() {
        Object value = get();
        // The check uses identity, so only the shared marker reads back as null, not some other
        // Symbol.
        return value == NullMarker.value ? null : value;
    }
}
