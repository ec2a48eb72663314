/*
 * Call init at startup; it wraps the handler installed at that moment.
 */
package pl.zenteno.android.musicbox

import android.app.Application

/**
 * Logs every uncaught exception through Logger, then hands it on to the handler that was set before.
 */
class CrashReporter {
    companion object {
        private val TAG = Logger.tagFor("CrashReporter")

        fun init(application: Application) {
            val packageName = application.packageName
            // The previous handler is captured before it is replaced, so the earlier crash
            // handling still runs after logging.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                Logger.error(TAG, "Uncaught exception in $packageName, thread ${thread.name}", e)
                // When there was no earlier handler, nothing runs after logging, and Logger drops
                // the message unless logging is enabled.
                previous?.uncaughtException(thread, e)
            }
        }
    }
}
