package org.readium.r2.testapp.epub

import com.bumptech.glide.BuildConfig
import timber.log.Timber

/**
 * [R2WebView.runJavaScript] callback that logs the script result in debug builds.
 */
internal object SearchResultLogger : (String) -> Unit {

    override fun invoke(result: String) {
        // Nothing is logged unless BuildConfig.DEBUG is true.
        if (BuildConfig.DEBUG) Timber.d("###### $result")
    }
}
