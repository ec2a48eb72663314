/*
 * Switches all Logger output on or off for the whole process.
 */
package pl.zenteno.android.musicbox

class LogConfig {
    companion object {
        fun setEnabled(enabled: Boolean) {
            Logger.setEnabled(enabled)
        }
    }
}
