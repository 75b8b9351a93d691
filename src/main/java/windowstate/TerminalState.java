package windowstate;

/** A final state; it never moves. */
public class TerminalState extends State {

    public TerminalState(int level) {
        super(level);
    }
}
