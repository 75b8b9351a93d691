/*
 * Drives the API manager's connection and sign-in helpers on Robolectric's main looper against a
 * fake client that records every call. The tests check how a reported connection result leads to a
 * service request, a sign-in step or a failure code on the registered connection. Each step idles
 * the main looper before asserting, so that anything queued on it has run.
 */
package apimanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;

import client.ServiceClient;
import common.AccessorStub;
import common.AccountAccessor;
import common.AccountResponse;
import common.InterfaceProxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import result.ConnectResult;
import signin.SignInResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /**
     * The fake client records the accessor and scopes it is asked for and then throws error if one
     * is set; each disconnect records its reason, or "disconnect" for the bare call.
     */
    static class Client implements ServiceClient {
        boolean signIn;
        RuntimeException error;
        final List<Object> calls = new ArrayList<>();
        public boolean requiresSignIn() { return signIn; }
        public Set getScopes() { return Set.of("s"); }
        public void getRemoteService(AccountAccessor accessor, Set scopes) {
            calls.addAll(Arrays.asList(accessor, scopes));
            if (error != null) throw error;
        }
        public void disconnect(String reason) { calls.add(reason); }
        public void disconnect() { calls.add("disconnect"); }
    }

    /**
     * signInClient is handed only to SignInHelper, so its log shows the disconnects after each
     * sign-in.
     */
    private final Client client = new Client(), signInClient = new Client();
    private final ApiManager manager = new ApiManager(Looper.getMainLooper());
    private final ApiConnection connection = new ApiConnection();
    /**
     * A fresh ApiKey("api") is used here and in the map, and the tests rely on the two matching as
     * keys.
     */
    private final ConnectionHelper helper = new ConnectionHelper(manager, new ApiKey("api"), client);
    { manager.connections.put(new ApiKey("api"), connection); }

    private void report(int code) {
        helper.report(new ConnectResult(code));
        // Idling runs whatever the report queued on the main looper, so the assertions see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(Set scopes, int accountCode, Binder binder) {
        AccountResponse account = new AccountResponse(new ConnectResult(accountCode), binder);
        // The sign-in result is always code 0; accountCode sets the account part, and scopes may
        // be null.
        new SignInHelper(helper, signInClient, scopes).onSignInComplete(new SignInResponse(new ConnectResult(0), account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successAsksForServiceOtherCodesFail() {
        report(0);
        // With no sign-in required, the accessor is null and the client's own scopes, {s}, are
        // passed.
        assertEquals(Arrays.asList(null, Set.of("s")), client.calls);
        report(7);
        // Code 7 is not success, so it is stored unchanged as the connection's failure.
        assertEquals(7, connection.failure.code);
    }

    @Test
    public void signInGivesAccessorForResolvedConnection() {
        client.signIn = true;
        report(0);
        // When sign-in is required, a success waits for sign-in instead of asking for the service.
        assertTrue(client.calls.isEmpty());
        Binder remote = new Binder();
        signIn(Set.of("t"), 0, remote);
        // A plain Binder is wrapped in a proxy, and the scopes come from the sign-in ({t}), not
        // from the client ({s}).
        assertSame(remote, ((InterfaceProxy) client.calls.get(0)).asBinder());
        assertEquals(Set.of("t"), client.calls.get(1));
        AccessorStub local = new AccessorStub() {};
        signIn(Set.of("t"), 0, local);
        // An AccessorStub is passed through as the accessor itself, not wrapped.
        assertSame(local, client.calls.get(2));
        assertEquals(List.of("disconnect", "disconnect"), signInClient.calls);
    }

    @Test
    public void brokerSecurityExceptionDisconnectsAndFails() {
        client.error = new SecurityException();
        report(0);
        // Indexes 0 and 1 hold the accessor and scopes recorded before the throw, so the
        // disconnect reason lands at index 2.
        assertEquals("Failed to get service from broker.", client.calls.get(2));
        // A SecurityException from the broker becomes failure code 10.
        assertEquals(10, connection.failure.code);
    }

    @Test
    public void signInWithoutScopesOrWithFailedAccountFails() {
        signIn(null, 0, new Binder());
        // Null scopes fail with code 4 even though the account part succeeded.
        assertEquals(4, connection.failure.code);
        signIn(Set.of("t"), 8, new Binder());
        // A failed account passes its own code, 8, through as the failure, and the client is never
        // asked for the service.
        assertEquals(8, connection.failure.code);
        assertTrue(client.calls.isEmpty());
        assertEquals(List.of("disconnect", "disconnect"), signInClient.calls);
    }

    @Test
    public void resultForRemovedKeyIsDropped() {
        // With the key removed, neither the success nor the failure reaches the client or the
        // connection.
        manager.connections.remove(new ApiKey("api"));
        report(0);
        report(7);
        assertTrue(client.calls.isEmpty());
        assertNull(connection.failure);
    }
}
