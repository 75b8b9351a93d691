package measurement;

public abstract class ScheduledRunnable {

    // 0 when nothing is scheduled.
    public long scheduledAt;

    /**
     * Subclasses supply the work done when it runs.
     */
    public abstract void execute();
}
