/*
 * A user attribute value with its name, origin and the time it was set; getValue returns the value
 * as stored, of any type.
 */
package measurement;

public class UserAttribute {

    public final long timestamp;
    public final Object value;
    public final String name;
    public final String origin;

    public UserAttribute(long timestamp, Object value, String name, String origin) {
        this.timestamp = timestamp;
        this.value = value;
        this.name = name;
        this.origin = origin;
    }

    public Object getValue() {
        return value;
    }
}
