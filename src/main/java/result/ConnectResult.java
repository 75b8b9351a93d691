package result;

/** The outcome of a connection attempt; code 0 is success. */
public final class ConnectResult {

    /**
     * Any nonzero value is a failure code.
     */
    public final int code;

    public ConnectResult(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ConnectResult{code=" + code + "}";
    }
}
