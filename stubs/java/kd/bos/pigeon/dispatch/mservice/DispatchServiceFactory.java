// Stand-in for the pigeon queue's dispatchers: their sizes are the "pigeon.dispatch.<bizType>.*" settings.
package kd.bos.pigeon.dispatch.mservice;

public final class DispatchServiceFactory {
    private DispatchServiceFactory() {}

    public static int getTaskQueueSize(String bizType) {
        return Integer.getInteger("pigeon.dispatch." + bizType + ".taskQueueSize", 0);
    }

    public static int getActiveThreadCount(String bizType) {
        return Integer.getInteger("pigeon.dispatch." + bizType + ".activeThreadCount", 0);
    }
}
