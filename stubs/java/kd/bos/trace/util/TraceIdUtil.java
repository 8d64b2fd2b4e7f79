// Stand-in for the platform's trace ids.
package kd.bos.trace.util;

import java.util.UUID;

public final class TraceIdUtil {
    private TraceIdUtil() {}

    public static String createTraceIdString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
