/*
 * Forwards debug, info and error logging to Timber, passing the format string and arguments
 * through unchanged.
 */
package logging.log;

import timber.log.Timber;

/**
 * Static logging front end over Timber.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * Makes the same call as logError; both log at error level with the throwable.
     */
    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logThrowable(Throwable t) {
        Timber.e(t);
    }
}
