/*
 * A capture resource that can be closed; close may throw any exception.
 */
package capture;

public interface CaptureResource {

    void close() throws Exception;
}
