package TelreNo;

import java.util.ArrayList;

/**
 * A list of parse results.
 */
class hfb<T> extends ArrayList<T> {
}
