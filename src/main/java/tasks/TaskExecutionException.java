/*
 * Unchecked wrapper that TaskImpl.getResult throws around a failed task's exception.
 */
package tasks;

public class TaskExecutionException extends RuntimeException {

    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
