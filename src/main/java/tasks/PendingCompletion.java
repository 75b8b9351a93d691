package tasks;

// Work that is done once source is finished; its task completes then.
public class PendingCompletion {

    /**
     * The task settles once; a second completion fails TaskImpl's state check.
     */
    public final TaskSource source = new TaskSource();
}
