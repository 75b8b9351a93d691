package measurement;

/** A preference value that counts for a period (milliseconds). */
public final class TimedPref {

    public final MeasurementPrefs prefs;
    public final long period;

    /**
     * period is not checked, so zero or negative is kept as is.
     */
    public TimedPref(MeasurementPrefs prefs, long period) {
        this.prefs = prefs;
        this.period = period;
    }
}
