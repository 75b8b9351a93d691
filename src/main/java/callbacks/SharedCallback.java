package callbacks;

/**
 * Kind 0 holds the measurement job service ({@code service}); kind 1 is a menu's callback.
 */
public class SharedCallback {

    public final int kind;

    public final Object service;

    public SharedCallback(int kind, Object service) {
        this.kind = kind;
        this.service = service;
    }
}
