package fileprovider;

import android.content.Context;

import java.util.HashMap;

public class PathResolver {

    /** The roots of each authority, created empty on the first request; the app adds its roots. */
    public static final HashMap<String, PathRoots> cache = new HashMap<>();

    public static PathRoots getRoots(Context context, String authority) {
        // Locks the shared HashMap, so two concurrent callers for one authority get the same roots
        // object.
        synchronized (cache) {
            PathRoots pathRoots = cache.get(authority);
            if (pathRoots == null) {
                pathRoots = new PathRoots(authority);
                cache.put(authority, pathRoots);
            }
            return pathRoots;
        }
    }

    /** Drops a trailing "/", so "/data/files/" and "/data/files" compare equal and "/" becomes "". */
    public static String normalize(String path) {
        // Drops only one slash: "/a//" becomes "/a/".
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
