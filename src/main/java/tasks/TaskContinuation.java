/*
 * Maps a successful task's result to the next task to wait on.
 */
package tasks;

public interface TaskContinuation {

    TaskImpl then(Object result);
}
