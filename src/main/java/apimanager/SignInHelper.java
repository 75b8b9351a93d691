/*
 * Holds the connection helper, client and scopes of one sign-in. It forwards the sign-in response
 * to the manager's looper as a kind 3 MeasurementTask that carries the response and this helper.
 */
package apimanager;

import app.measurement.task.MeasurementTask;

import client.ServiceClient;

import java.util.Set;

import signin.SignInResponse;

/** Signs in for one API's connection with the given scopes. */
public final class SignInHelper {

    public final ConnectionHelper connectionHelper;

    public final ServiceClient client;

    public final Set scopes;

    public SignInHelper(ConnectionHelper connectionHelper, ServiceClient client, Set scopes) {
        this.connectionHelper = connectionHelper;
        this.client = client;
        this.scopes = scopes;
    }

    public void onSignInComplete(SignInResponse response) {
        // The manager is reached through connectionHelper, so this task and its connection work
        // share one looper.
        connectionHelper.manager.post(new MeasurementTask(3, response, this));
    }
}
