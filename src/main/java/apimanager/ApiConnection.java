package apimanager;

import result.ConnectResult;

/** One API's connection in the manager; its user reads a failure from failure and cause. */
public final class ApiConnection {

    public ConnectResult failure;

    public Exception cause;

    /**
     * Keeps only the latest failure; cause may be null, as ConnectionHelper passes it.
     */
    public void onConnectionFailed(ConnectResult result, Exception cause) {
        this.failure = result;
        this.cause = cause;
    }
}
