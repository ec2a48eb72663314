// Stand-in for the RODO SDK's consent screen: one accept button that remembers consent and returns RESULT_OK; back cancels.
package pl.interia.rodo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

class RodoConsentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accept = Button(this)
        accept.text = "Akceptuję"
        accept.setTextColor(Color.WHITE)
        accept.setBackgroundColor(getColor(RodoAppConnector.config.colorRes))
        accept.setOnClickListener {
            RodoAppConnector.preferences(this).edit().putBoolean(RodoAppConnector.KEY_CONSENT, true).apply()
            setResult(RESULT_OK)
            finish()
        }
        setContentView(accept, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
