/*
 * Mutable fields that a LogEvent copies when it is built.
 */
package common;

import shared.CloseDetails;
import shared.ModelType;

public class LogEventBuilder {

    public ModelType modelType;

    public CloseDetails closeDetails;
}
