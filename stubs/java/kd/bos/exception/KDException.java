// Stand-in for the platform's exception with an error code.
package kd.bos.exception;

public class KDException extends RuntimeException {
    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public KDException(Throwable cause, ErrorCode errorCode, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
