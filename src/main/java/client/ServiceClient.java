package client;

import common.AccountAccessor;

import java.util.Set;

/** The client of one remote service, handed in by the API that uses the manager. */
public interface ServiceClient {

    boolean requiresSignIn();

    Set getScopes();

    /**
     * Called with the signed-in accessor and the scopes to request.
     */
    void getRemoteService(AccountAccessor accessor, Set scopes);

    void disconnect(String reason);

    void disconnect();
}
