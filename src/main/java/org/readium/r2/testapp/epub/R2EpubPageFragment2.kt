package org.readium.r2.testapp.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Stand-in for the reader's page: one resource of the publication, loaded from its address in a
 * [R2WebView2].
 */
class R2EpubPageFragment2 : Fragment() {

    lateinit var webView: R2WebView2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = R2WebView2(requireContext())
        webView.loadUrl(requireArguments().getString(ARG_URL) ?: "")
        return webView
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): R2EpubPageFragment2 =
            R2EpubPageFragment2().apply {
                arguments = Bundle().apply { putString(ARG_URL, url) }
            }
    }
}
