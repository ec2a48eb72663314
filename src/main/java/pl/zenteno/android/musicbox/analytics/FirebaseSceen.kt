/*
 * Lists the analytics screens, each with the screen name it reports, and maps a tab position to a
 * screen.
 */
package pl.zenteno.android.musicbox.analytics

enum class FirebaseSceen(val screenName: String) {
    SCREEN_MUSIC_BOX("pozytywka"),
    SCREEN_DIARY("dziennik_senny"),
    SCREEN_TIPS("porady"),
    SCREEN_SETTINGS("ustawienia");

    companion object {
        @JvmStatic
        fun getScreenByPosition(position: Int): FirebaseSceen {
            return when (position) {
                0 -> SCREEN_MUSIC_BOX
                1 -> SCREEN_DIARY
                2 -> SCREEN_TIPS
                else -> SCREEN_SETTINGS
            }
        }
    }
}
