package org.readium.r2.testapp.epub

import android.content.SharedPreferences
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.epub.EpubLayout
import org.readium.r2.shared.publication.presentation.presentation

/**
 * Marks the stored search term in the current resource of a reflowable publication.
 *
 * @property searchStorage The [SharedPreferences] holding the search term.
 * @property index The index of the search result to mark.
 */
internal class MarkSearchRunnable(
    private val searchStorage: SharedPreferences,
    private val index: Int?,
    private val activity: EpubActivity,
    private val locator: Locator
) : Runnable {

    override fun run() {

        // Only reflowable layouts are marked; other layouts run no script.
        if (activity.publication.metadata.presentation.layout == EpubLayout.REFLOWABLE) {
            val adapter = activity.resourcePager.adapter as R2PagerAdapter
            val fragment = adapter.currentFragment as R2EpubPageFragment
            val resource = activity.publication.readingOrder[activity.resourcePager.currentItem]
            // Values are escaped before going into single-quoted JavaScript literals; for example,
            // O'Brien becomes O\'Brien.
            val href = resource.href.escapeJs()
            val type = (resource.type ?: "").escapeJs()
            val title = (resource.title ?: "").escapeJs()

            // String templates turn a missing term into the text null inside the quotes, and a
            // null index into 'null'.
            fragment.webView.runJavaScript("markSearch('${searchStorage.getString("term", null)?.escapeJs()}', null, '$href', '$type', '$title', '$index')", SearchResultLogger)
        }
    }
}

/** Escapes a value for use inside a single-quoted JavaScript string. */
private fun String.escapeJs(): String = replace("\\", "\\\\").replace("'", "\\'")
