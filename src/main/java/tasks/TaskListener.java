package tasks;

// The channel next to success and failure: a task that was canceled.
public interface TaskListener {

    /**
     * Only kind 1 entries call this, and only for a canceled task.
     */
    void onCanceled();
}
