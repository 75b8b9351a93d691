/*
 * Describes the app for measurement. Origin, SDK version (read from config) and dynamite version
 * are fixed when it is built. The package, installer, version, label, id, instant app, install
 * time and safelisted event fields are mutable and are not set here.
 */
package measurement;

import java.util.List;

public class AppIdentity extends Component {

    public final String origin;
    public final Long sdkVersion;
    public final Long dynamiteVersion;
    public String packageName;
    public String installerPackage;
    public String versionName;
    public String appLabel;
    public String googleAppId;
    public String currentId;
    public int versionCode;
    public int instantApp;
    public long installTime;
    public List safelistedEvents;

    public AppIdentity(MeasurementApp app, String origin, long dynamiteVersion) {
        super(app);
        this.origin = origin;
        this.sdkVersion = app.config.getSdkVersion();
        this.dynamiteVersion = dynamiteVersion;
    }

    // Start-up initializes the identity itself.
    @Override
    public void register() {
        // Only counts the component; because setUp is skipped, initialized stays false after this
        // call.
        count();
    }

    public String getDebugPackage() {
        // The debug package is the same as packageName.
        return packageName;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public void resetIdentity() {
        // Clears both the frontend's in-memory instance id and the stored preference, so neither
        // copy is left.
        app.frontend.appInstanceId.set(null);
        app.prefs.instanceIdPref.set(null);
    }
}
