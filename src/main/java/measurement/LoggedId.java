package measurement;

/** An app id as the log prints it. */
public final class LoggedId {

    public final String id;

    public LoggedId(String id) {
        this.id = id;
    }

    /**
     * Prints exactly the stored id, with nothing added.
     */
    @Override
    public String toString() {
        return id;
    }
}
