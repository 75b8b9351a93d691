/*
 * Receives the throwable of an operation that failed.
 */
package futures;

public interface ResultCallback {

    void onError(Throwable t);
}
