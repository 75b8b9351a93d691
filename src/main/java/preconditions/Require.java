package preconditions;

import common.Checks;

/** The checks of {@link Checks} under the name that {@code AppContextHolder} calls. */
public final class Require extends Checks {
}
