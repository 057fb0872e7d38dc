package app.camera;

/**
 * Carries a short error code that is also the message, for example "bt_connect".
 */
public final class ErrorCodeException2 extends Exception {
    public final String code;

    public ErrorCodeException2(String code) {
        super(code);
        this.code = code;
    }
}
