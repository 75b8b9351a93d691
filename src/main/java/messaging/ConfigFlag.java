/*
 * A Flags value for the messaging configuration; it adds nothing to Flags.
 */
package messaging;

import measurement.Flags;

public class ConfigFlag extends Flags {

    public ConfigFlag(Object value) {
        super(value);
    }
}
