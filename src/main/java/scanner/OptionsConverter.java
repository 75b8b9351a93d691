package scanner;

import java.util.ArrayList;
import java.util.List;

public final class OptionsConverter {

    // The format bitmask as the list of its set bits, lowest first.
    public static List<Integer> convert(int options) {
        List<Integer> formats = new ArrayList<>();
        // bit becomes 0 once shifted past bit 31, so the loop runs 32 times. Example: 5 gives [1,
        // 4].
        for (int bit = 1; bit != 0; bit <<= 1) {
            if ((options & bit) != 0) {
                formats.add(bit);
            }
        }
        return formats;
    }
}
