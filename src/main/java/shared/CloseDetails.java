/*
 * Carries an options holder for a close event and prints that holder's options value in toString.
 */
package shared;

import holders.OptionsHolder;

public class CloseDetails {

    public final OptionsHolder options;

    public CloseDetails(OptionsHolder options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "CloseDetails{options=" + options.options + "}";
    }
}
