package kd.bos.eye.api.oplog;

/**
 * The eye's logger of user operations.
 */
public class OpLogger {
}
