/*
 * Shows one reading-order resource of the activity's publication in an R2WebView. The web view
 * loads BASE_URL plus the href given to newInstance, and requests under that base are answered
 * with the book's own bytes. Relative links between the book's files therefore resolve within the
 * same base. After each load, READER_SCRIPT defines markSearch in the page.
 */
package org.readium.r2.testapp.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * The reader's page: one resource of the reading activity's publication in a [R2WebView]. The
 * book's files are served to the web view under [BASE_URL] from the publication itself.
 */
class R2EpubPageFragment : Fragment() {

    lateinit var webView: R2WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The hosting activity must be an EpubActivity whose publication is already set, which
        // onCreate does before it creates the adapter.
        val publication = (requireActivity() as EpubActivity).publication
        webView = R2WebView(requireContext())
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                // Returning null lets the web view load other URLs by itself.
                if (!url.startsWith(BASE_URL)) return null
                val href = request.url.path.orEmpty().removePrefix("/")
                val bytes = publication.resource(href) ?: return null
                // The media type comes from the reading order when the href is in it, and
                // otherwise from the file extension; the encoding is left null.
                val type = publication.readingOrder.firstOrNull { it.href == href }?.type
                    ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
                return WebResourceResponse(type, null, bytes.inputStream())
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Runs on every finished load, so markSearch is defined again after each
                // navigation.
                webView.runJavaScript(R2WebView.READER_SCRIPT) {}
            }
        }
        // requireArguments throws if the fragment was not made by newInstance.
        webView.loadUrl(BASE_URL + requireArguments().getString(ARG_HREF))
        return webView
    }

    companion object {
        private const val ARG_HREF = "href"
        const val BASE_URL = "https://book.local/"

        /**
         * The href travels in the arguments, so a fragment recreated by the FragmentManager keeps
         * it.
         */
        fun newInstance(href: String): R2EpubPageFragment =
            R2EpubPageFragment().apply {
                arguments = Bundle().apply { putString(ARG_HREF, href) }
            }
    }
}
