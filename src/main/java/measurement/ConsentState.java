package measurement;

/** The consent in effect, and whether a consent set without applying it waits. */
public class ConsentState extends Component {

    public ConsentSettings settings;

    public ConsentState(MeasurementApp app) {
        super(app);
    }

    public boolean isEnabled() {
        // Enabled means settings exist, whatever they grant.
        return settings != null;
    }

    public boolean isPending() {
        return app.prefs.pendingConsentPref.get() != null;
    }
}
