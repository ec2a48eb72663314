// Stand-in for the maker's about-us library: a fragment that shows the options' name, version and descriptions and a privacy button.
package pl.zenteno.android.aboutUs.connector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.zenteno.android.aboutUs.utils.AboutUsPrivacyListener

object AboutUsConnector {
    @JvmStatic
    fun getFragment(options: AboutUsOptions, keywords: CompanyKeywords): Fragment {
        val fragment = AboutUsFragment()
        fragment.arguments = Bundle().apply { putSerializable(AboutUsFragment.ARG_OPTIONS, options) }
        return fragment
    }
}

class AboutUsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val options = requireArguments().getSerializable(ARG_OPTIONS) as AboutUsOptions
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        for (line in listOf(options.name, "${options.versionName} (${options.versionCode})",
                options.additionalDescription, options.additionalDescriptionBottom)) {
            layout.addView(TextView(requireContext()).apply { text = line })
        }
        if (options.showPrivacy) {
            layout.addView(Button(requireContext()).apply {
                text = "Prywatność"
                setOnClickListener { (requireActivity() as AboutUsPrivacyListener).onPrivacyClick() }
            })
        }
        return layout
    }

    companion object {
        const val ARG_OPTIONS = "options"
    }
}
