package rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import app.measurement.task.MeasurementTask;

import holders.Holder;

import java.util.LinkedHashMap;
import java.util.concurrent.CompletableFuture;

/**
 * Sends messages to a remote service through its binder. The first send binds; messages wait in
 * order until the binder arrives. State: 0 unbound, 1 binding, 2 bound, 3 failed.
 */
public final class RpcConnection implements ServiceConnection {

    public final RpcClient owner;

    public final Intent intent;

    public int state;

    public Holder binderHolder;

    public String failure;

    /** Each waiting message with the future that completes once it is sent. */
    public final LinkedHashMap<Message, CompletableFuture<Void>> waiting = new LinkedHashMap<>();

    public RpcConnection(RpcClient owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    public synchronized CompletableFuture<Void> send(Message message) {
        CompletableFuture<Void> sent = new CompletableFuture<>();
        // A failed connection stays failed; every later send fails at once with the stored reason.
        if (state == 3) {
            sent.completeExceptionally(new IllegalStateException(failure));
            return sent;
        }
        // Queued in every live state; while unbound or binding it waits for the binder.
        waiting.put(message, sent);
        if (state == 2) {
            // Already bound: a new task drains the queue, this message included.
            owner.executor.execute(new ConnectionTask(this, 0));
        } else if (state == 0) {
            // Set before binding, so further sends while binding only queue.
            state = 1;
            owner.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        return sent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is handled on the client's executor, not on the thread that delivers this
        // callback.
        owner.executor.execute(new MeasurementTask(1, this, binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fail("Service disconnected");
    }

    /** Fails every waiting message with the reason and unbinds. */
    public synchronized void fail(String reason) {
        // Unbinds only after bindService was called; failing an already failed connection does not
        // unbind again.
        if (state == 1 || state == 2) {
            owner.context.unbindService(this);
        }
        state = 3;
        failure = reason;
        // Only messages still waiting fail; those already sent keep their completed futures.
        for (CompletableFuture<Void> sent : waiting.values()) {
            sent.completeExceptionally(new IllegalStateException(reason));
        }
        waiting.clear();
    }
}
