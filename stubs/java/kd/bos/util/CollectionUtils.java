// Stand-in for the platform's collection utility.
package kd.bos.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
