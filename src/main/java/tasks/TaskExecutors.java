/*
 * Holds one shared ImmediateExecutor, created once when the class loads.
 */
package tasks;

import exec.ImmediateExecutor;

public final class TaskExecutors {

    public static final ImmediateExecutor IMMEDIATE = new ImmediateExecutor();
}
