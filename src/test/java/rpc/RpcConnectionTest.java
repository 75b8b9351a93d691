/*
 * Checks RpcConnection over an RpcClient whose executor runs work inline. Messages sent before the
 * service connects wait, then go out in send order once bound; a null binder fails the waiting
 * futures and unbinds the connection.
 */
package rpc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RpcConnectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent intent = new Intent().setComponent(new ComponentName("app", "Remote"));
    private final RpcConnection connection = new RpcConnection(new RpcClient(app, Runnable::run), intent);

    @Test
    public void sendsWaitingMessagesOnceBound() {
        List<Integer> received = new ArrayList<>();
        Messenger remote = new Messenger(new Handler(Looper.getMainLooper(), m -> received.add(m.what)));
        // Robolectric hands back the remote messenger's binder when this intent is bound.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), remote.getBinder());
        CompletableFuture<Void> first = connection.send(Message.obtain(null, 1));
        connection.send(Message.obtain(null, 2));
        // Both sends happen before the main looper runs, so state is still 1 and nothing has
        // reached the remote handler yet.
        assertEquals(1, connection.state);
        // Idling the main looper lets the bind complete and the remote handler receive both
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, connection.state);
        assertTrue(first.isDone());
        assertEquals(List.of(1, 2), received);
    }

    @Test
    public void nullBinderFailsWaitingMessagesAndUnbinds() {
        CompletableFuture<Void> sent = connection.send(Message.obtain(null, 1));
        // No binding is set up here; onServiceConnected is called directly with a null binder.
        connection.onServiceConnected(intent.getComponent(), null);
        ExecutionException e = assertThrows(ExecutionException.class, sent::get);
        assertEquals("Null service connection", e.getCause().getMessage());
        // The connection itself is the ServiceConnection handed to unbind.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }
}
