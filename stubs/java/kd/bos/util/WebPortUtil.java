// Stand-in for the platform's web port utility: whether this node serves the web, from a setting.
package kd.bos.util;

public final class WebPortUtil {
    private WebPortUtil() {}

    public static boolean isWebNode() {
        return Boolean.getBoolean("instance.webNode");
    }
}
