package windowstate;

/** A window state; a leveled state moves only to a higher level. */
public class State {

    /**
     * A LeveledState moves only to a state whose level is higher than this.
     */
    public final int level;

    public State(int level) {
        this.level = level;
    }
}
