// Stand-in for the platform's config client: the config service type is the "configUrl.type" setting.
package kd.bos.config.client.util;

public final class ConfigUtils {
    private ConfigUtils() {}

    public static String getConfigUrlType() {
        return System.getProperty("configUrl.type", "zookeeper");
    }
}
