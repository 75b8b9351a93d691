/*
 * Holds a list of integer options, which is null until it is assigned.
 */
package holders;

import java.util.List;

public class OptionsHolder {

    public List<Integer> options;
}
