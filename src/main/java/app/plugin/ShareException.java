package app.plugin;

/**
 * Failure while sharing a file; the message is an error code.
 */
public final class ShareException extends Exception {
    public final String message;

    public ShareException(String message) {
        super(message);
        // The error code is kept in its own field as well as in the exception message.
        this.message = message;
    }
}
