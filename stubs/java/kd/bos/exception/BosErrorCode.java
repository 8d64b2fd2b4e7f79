// Stand-in for the platform's error codes.
package kd.bos.exception;

public final class BosErrorCode {
    public static final ErrorCode redisNotAvailable = new ErrorCode("bos.redisNotAvailable");
    public static final ErrorCode redisConnection = new ErrorCode("bos.redisConnection");
    public static final ErrorCode redisError = new ErrorCode("bos.redisError");
    public static final ErrorCode mqServerConfiguration = new ErrorCode("bos.mqServerConfiguration");
    public static final ErrorCode rabbitmqConfiguration = new ErrorCode("bos.rabbitmqConfiguration");

    private BosErrorCode() {}
}
