// Stand-in for the platform's instance: this node, as the settings give it.
package kd.bos.instance;

public final class Instance {
    private Instance() {}

    public static String getAppName() {
        return System.getProperty("instance.appName");
    }

    public static String getInstanceId() {
        return System.getProperty("instance.id");
    }

    public static boolean isAppSplit() {
        return Boolean.getBoolean("instance.appSplit");
    }

    public static boolean isWebMserviceInOne() {
        return Boolean.getBoolean("instance.webMserviceInOne");
    }
}
