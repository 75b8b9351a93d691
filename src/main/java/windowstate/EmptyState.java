package windowstate;

/** The state before any other; it moves to any state. */
public final class EmptyState extends State {

    public static final EmptyState instance = new EmptyState();

    private EmptyState() {
        // Level 0; it comes before every other state.
        super(0);
    }
}
