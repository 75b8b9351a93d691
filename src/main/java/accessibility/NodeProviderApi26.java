package accessibility;

/** The provider used from API 26; the command answers nothing more there. */
public class NodeProviderApi26 extends NodeProviderBase {

    /**
     * Adds nothing to the base provider; every answer still comes from command.
     */
    public NodeProviderApi26(ViewCommand command) {
        super(command);
    }
}
