/*
 * Unchecked exception carrying a message, an optional cause and an error code that stays -1, since
 * no constructor sets it.
 */
package app.net.error;

/**
 * 异常处理
 */
public class ApiException extends RuntimeException {
    public int errorCode = -1;

    public int getErrorCode() {
        return errorCode;
    }

    public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

}
