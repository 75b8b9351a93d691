/*
 * A callback that consumes one value of any type.
 */
package function;

public interface Sink {

    void accept(Object value);
}
