package fileprovider;

import java.util.HashMap;

/** The roots of one authority: each root's name and the directory it names. */
public class PathRoots {

    public final String authority;

    // Raw, as the caller iterates it: root name (String) to directory (File).
    public final HashMap roots = new HashMap();

    /**
     * Starts with no roots; entries are added after creation.
     */
    public PathRoots(String authority) {
        this.authority = authority;
    }
}
