package app.plugin;

/**
 * Failure with a status code that is reported to the application.
 */
public final class PluginException extends Exception {

    /* String variables */
    public final String code;

    /* Constructor */
    public PluginException(final String code) {
        // The code doubles as the message, so getLocalizedMessage returns it.
        super(code);

        this.code = code;
    }
}
