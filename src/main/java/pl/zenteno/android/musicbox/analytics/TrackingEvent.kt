/*
 * Lists the tracked click events. Each one carries a Firebase event name and a category, an action
 * and an optional label for a second tracking scheme. Every entry uses the action "klik". The four
 * section-level clicks have no label, and the other entries label the control or music category
 * that was clicked. getCategoryById turns a category id string into the matching category event.
 */
package pl.zenteno.android.musicbox.analytics

/**
 * iwaLabel defaults to null, but every entry passes it explicitly.
 */
enum class TrackingEvent(val firebaseEvent: String, val iwaCategory: String, val iwaAction: String, val iwaLabel: String? = null) {
    CLICK_1("pozytywka_klik", "pozytywka", "klik", null),
    CLICK_2("dziennik_senny_klik", "dziennik_senny", "klik", null),
    CLICK_3("ustawienia_klik", "ustawienia", "klik", null),
    /**
     * The position in the declaration decides the ordinal, not the number in the name, so CLICK_17
     * has ordinal 3.
     */
    CLICK_17("porady_klik", "porady", "klik", null),
    CLICK_4("pozytywka_klik_sen", "pozytywka", "klik", "sen"),
    CLICK_5("pozytywka_kategoria_wszystkie", "pozytywka", "klik", "kategoria_wszystkie"),
    CLICK_6("pozytywka_kategoria_szumy", "pozytywka", "klik", "kategoria_szumy"),
    CLICK_7("pozytywka_kategoria_kolysanki", "pozytywka", "klik", "kategoria_kolysanki"),
    CLICK_8("pozytywka_kategoria_muzyka_klasyczna", "pozytywka", "klik", "kategoria_muzyka_klasyczna"),
    CLICK_9("pozytywka_kategoria_muzyka_dodane", "pozytywka", "klik", "kategoria_muzyka_dodane"),
    CLICK_10("pozytywka_klik_dodaj", "pozytywka", "klik", "dodaj"),
    CLICK_11("pozytywka_klik_info", "pozytywka", "klik", "info"),
    CLICK_12("pozytywka_klik_okresl_zapetlenie", "pozytywka", "klik", "okresl_zapetlenie"),
    CLICK_13("pozytywka_klik_glosnosc", "pozytywka", "klik", "glosnosc"),

    CLICK_14("dziennik_senny_klik_usun_historie", "dziennik_senny", "klik", "usun_historie"),
    CLICK_15("ustawienia_klik_o_aplikacji", "ustawienia", "klik", "o_aplikacji"),
    CLICK_16("ustawienia_zmiana_koloru_aplikacji", "ustawienia", "klik", "zmiana_koloru_aplikacji");

    companion object {
        // Maps a category id to its click event; unknown ids fall back to "all categories".
        @JvmStatic
        fun getCategoryById(id: String): TrackingEvent {
            // The id is compared as exact text, so "10" gives CLICK_9, while "010" or " 1" fall
            // through to CLICK_5.
            return when (id) {
                "0" -> CLICK_6
                "1" -> CLICK_7
                "2" -> CLICK_8
                "10" -> CLICK_9
                else -> CLICK_5
            }
        }
    }
}
