package windowstate;

/** A state not yet settled; it moves to any state. */
public class PendingState extends State {

    public PendingState(int level) {
        super(level);
    }
}
