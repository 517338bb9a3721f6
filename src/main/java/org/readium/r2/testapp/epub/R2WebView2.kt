package org.readium.r2.testapp.epub

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * Stand-in for the reader's page web view: a plain [WebView] with JavaScript on, showing one
 * resource as it is (no pagination or reader styles).
 */
@SuppressLint("SetJavaScriptEnabled")
class R2WebView2(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
    }

    /** Runs [javascript] in the page and hands its JSON-encoded result to [callback]. */
    fun runJavaScript(javascript: String, callback: (String) -> Unit) {
        evaluateJavascript(javascript) { callback(it) }
    }

    /**
     * Hands the rectangle of the current text selection, as JSON with left, top, width and height
     * in CSS pixels, to [callback]; an empty object when nothing is selected.
     */
    fun getCurrentSelectionRect(callback: (String) -> Unit) {
        runJavaScript(SELECTION_RECT_SCRIPT, callback)
    }

    private companion object {
        const val SELECTION_RECT_SCRIPT = "(function() {" +
            " var selection = window.getSelection();" +
            " if (!selection || selection.rangeCount === 0) { return {}; }" +
            " var rect = selection.getRangeAt(0).getBoundingClientRect();" +
            " return {left: rect.left, top: rect.top, width: rect.width, height: rect.height};" +
            " })()"
    }
}
