/*
 * Checked exception carrying a short error code, which also serves as its message.
 */
package app.camera;

public final class ErrorCodeException extends Exception {
    public final String errorCode;

    public ErrorCodeException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }
}
