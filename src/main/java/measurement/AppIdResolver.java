/*
 * Returns the configured app id unchanged, or throws IllegalStateException if it is null or empty.
 * The context is never read.
 */
package measurement;

import android.content.Context;
import android.text.TextUtils;

public final class AppIdResolver {

    public static String resolve(Context context, String configuredAppId) {
        if (TextUtils.isEmpty(configuredAppId)) {
            throw new IllegalStateException("No app id configured");
        }
        return configuredAppId;
    }
}
