package windowstate;

/** A state that moves only to a higher level. */
public class LeveledState extends State {

    public LeveledState(int level) {
        super(level);
    }
}
