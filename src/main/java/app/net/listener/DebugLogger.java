/*
 * Supplies a lazily created shared instance whose logMessage and logCount return without doing
 * anything, so calling them has no effect.
 */
package app.net.listener;

public class DebugLogger {
    private static DebugLogger instance;

    private DebugLogger() {
    }

    public static DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public void logMessage(String msg) {

    }

    public void logCount(int kbps) {

    }
}
