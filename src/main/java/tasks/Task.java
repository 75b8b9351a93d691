package tasks;

import java.util.concurrent.Executor;
import java.util.function.Function;

public interface Task {

    Task addSuccessListener(Executor executor, SuccessListener listener);

    Task addFailureListener(Executor executor, FailureListener listener);

    // The continuation maps this task, once complete, to another task.
    Task continueWithTask(Executor executor, Function continuation);

    Task onSuccessTask(Executor executor, TaskContinuation continuation);

    /**
     * In TaskImpl this is null both before completion and after success.
     */
    Exception getException();

    /**
     * In TaskImpl this throws unless complete, and also for canceled or failed tasks.
     */
    Object getResult();
}
