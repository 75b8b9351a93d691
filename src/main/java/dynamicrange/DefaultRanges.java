package dynamicrange;

import messaging.PayloadHolder;

/** The ranges of a camera that reports no profiles: the standard range only. */
public class DefaultRanges {

    /**
     * One shared holder, built once when the class loads.
     */
    public static final PayloadHolder standard = new PayloadHolder(19, new DefaultRanges());
}
