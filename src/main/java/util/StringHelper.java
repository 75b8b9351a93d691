package util;

import holders.Holder;

/** Builds "Name{value, value}" from a chain of value holders; {@code last} is the chain's end. */
public final class StringHelper {

    public final String className;

    /**
     * A sentinel whose own value is never printed; output starts at head.next.
     */
    public final Holder head = new Holder(10, false);

    public Holder last = head;

    public StringHelper(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(className).append('{');
        // Empty before the first value. Example: values a and b give Name{a, b}, and no values
        // give Name{}.
        String separator = "";
        for (Holder holder = head.next; holder != null; holder = holder.next) {
            builder.append(separator).append(holder.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
