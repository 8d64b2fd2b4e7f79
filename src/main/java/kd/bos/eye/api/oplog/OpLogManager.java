/*
 * Hands out the one shared OpLogger, created when the class loads.
 */
package kd.bos.eye.api.oplog;

public final class OpLogManager {
    private static final OpLogger LOGGER = new OpLogger();

    private OpLogManager() {}

    public static OpLogger getLogger() {
        return LOGGER;
    }
}
