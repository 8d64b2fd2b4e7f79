// Stand-in for the platform's environment utility.
package kd.bos.util;

import java.io.File;

public final class EnvUtils {
    private EnvUtils() {}

    public static boolean isRunningInsideContainer() {
        return new File("/.dockerenv").exists();
    }
}
