/*
 * Drains an RPC connection's queue of waiting messages on the client executor. Each entry is taken
 * under the connection's lock and sent outside it, so a slow binder call does not hold up new
 * sends.
 */
package rpc;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Kind 0 sends the connection's waiting messages, in order, while it stays bound. */
public final class ConnectionTask implements Runnable {

    public final RpcConnection connection;

    public final int kind;

    public ConnectionTask(RpcConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public void run() {
        while (true) {
            Map.Entry<Message, CompletableFuture<Void>> next;
            Messenger messenger;
            synchronized (connection) {
                // State 2 is bound. Once the state is unbound or failed, or the queue is empty,
                // the loop ends, and a later send schedules a new drain.
                if (connection.state != 2 || connection.waiting.isEmpty()) {
                    return;
                }
                next = connection.waiting.entrySet().iterator().next();
                // The entry is removed before it is sent, so two drains running at once never send
                // the same message twice.
                connection.waiting.remove(next.getKey());
                messenger = (Messenger) connection.binderHolder.value;
            }
            try {
                messenger.send(next.getKey());
            } catch (RemoteException e) {
                // Only this message's future carries the remote error; fail() then rejects
                // everything still waiting.
                next.getValue().completeExceptionally(e);
                connection.fail(e.getMessage());
                return;
            }
            next.getValue().complete(null);
        }
    }
}
