/*
 * Accepts debug, info and error messages and discards them, as every body is empty.
 */
package unnamed;

public class Logger {
    public static void logDebug(String logs) {
    }
    public static void logInfo(String logs) {
    }
    public static void logError(String logs) {
    }
}
