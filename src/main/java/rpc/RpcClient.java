package rpc;

import android.content.Context;

import java.util.concurrent.Executor;

/** Owns the connections to remote services; their follow-up work runs on its executor. */
public final class RpcClient {

    public final Context context;

    /**
     * A single-threaded executor keeps messages from concurrent connection tasks in send order.
     */
    public final Executor executor;

    public RpcClient(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }
}
