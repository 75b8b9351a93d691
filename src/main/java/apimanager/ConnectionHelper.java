/*
 * Ties one API's client and key to the ApiManager. report posts a kind 2 MeasurementTask that
 * carries the result and this helper to the manager's looper. onFailure records the failure at
 * once on the ApiConnection stored under apiKey.
 */
package apimanager;

import app.measurement.task.MeasurementTask;

import client.ServiceClient;

import common.AccountAccessor;

import java.util.Set;

import result.ConnectResult;

/** Reports the connection results of one API's client; sign-in stores the accessor and scopes here. */
public final class ConnectionHelper {

    public final ApiManager manager;

    public final ApiKey apiKey;

    public final ServiceClient client;

    public boolean resolved;

    public AccountAccessor accessor;

    public Set scopes;

    public ConnectionHelper(ApiManager manager, ApiKey apiKey, ServiceClient client) {
        this.manager = manager;
        this.apiKey = apiKey;
        this.client = client;
    }

    public void report(ConnectResult result) {
        // post runs the task on the manager's looper thread instead of the calling thread.
        manager.post(new MeasurementTask(2, result, this));
    }

    public void onFailure(ConnectResult result) {
        // If this key is no longer in connections, the failure is dropped and nothing else
        // happens.
        ApiConnection connection = manager.connections.get(apiKey);
        if (connection != null) {
            connection.onConnectionFailed(result, null);
        }
    }
}
