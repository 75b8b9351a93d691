/*
 * Something that can check its own state and provide its worker thread.
 */
package measurement;

public interface AppScope {

    void checkState();

    WorkerThread getWorker();
}
