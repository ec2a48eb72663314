// Stand-in for the about-us library's callback that its privacy button calls on the host activity.
package pl.zenteno.android.aboutUs.utils

interface AboutUsPrivacyListener {
    fun onPrivacyClick()
}
