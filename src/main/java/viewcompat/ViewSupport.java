package viewcompat;

import java.lang.reflect.Field;

public class ViewSupport {

    /** A reflected view field, looked up once and kept here; null until then. */
    public static Field cachedField;
}
