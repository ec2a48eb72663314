// Stand-in for the about-us library's screen options.
package pl.zenteno.android.aboutUs.connector

import java.io.Serializable

class AboutUsOptions(
    val name: String,
    val versionName: String,
    val versionCode: Int,
    val showPrivacy: Boolean,
    isAuthor: Boolean,
    val additionalDescription: String,
    val additionalDescriptionBottom: String
) : Serializable
