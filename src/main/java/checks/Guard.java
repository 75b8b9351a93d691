package checks;

import common.Checks;

/** The checks of {@link Checks} under the name that the camera helpers call. */
public final class Guard extends Checks {
}
