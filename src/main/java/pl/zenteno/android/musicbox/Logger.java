/*
 * A process-wide logging gate. Every level goes through one private method, which drops the
 * message unless logging is enabled. Otherwise it writes to logcat and then passes the message to
 * each registered listener.
 */
package pl.zenteno.android.musicbox;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

    public interface LogListener {
        void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * The list is copy-on-write, so a listener can be added from any thread while a log call is
     * iterating, without locking.
     */
    private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The flag is volatile, so setEnabled on one thread is seen by logging on others; it is false
     * until setEnabled(true).
     */
    private static volatile boolean enabled;

    private Logger() {
    }

    public static String tagFor(String name) {
        return name;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        // Logcat gets the stack trace appended, while listeners receive the message and the
        // throwable separately.
        Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        for (LogListener listener : listeners) {
            listener.log(priority, tag, msg, t);
        }
    }
}
