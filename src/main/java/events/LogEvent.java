/*
 * An immutable log event made of a kind plus the model type and close details copied from a
 * builder.
 */
package events;

import common.LogEventBuilder;

import shared.CloseDetails;
import shared.ModelType;

public class LogEvent {

    public final int kind;

    public final ModelType modelType;

    public final CloseDetails closeDetails;

    public LogEvent(LogEventBuilder builder, int kind) {
        this.kind = kind;
        this.modelType = builder.modelType;
        // The builder is read only once, so changing it later does not affect this event.
        this.closeDetails = builder.closeDetails;
    }

    @Override
    public String toString() {
        // kind is left out of this text, so events of different kinds can print the same.
        return "LogEvent{modelType=" + modelType + ", closeDetails=" + closeDetails + "}";
    }
}
