package apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class PackageInspector {

    public final Context context;

    public PackageInspector(Context context) {
        this.context = context;
    }

    public static PackageInspector get(Context context) {
        // Returns a new inspector on each call; nothing is cached.
        return new PackageInspector(context);
    }

    // A package that is part of the system image is trusted.
    public boolean isVerified() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
