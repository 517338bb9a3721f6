package org.readium.r2.testapp.epub

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * The reader's page web view: JavaScript on, showing one resource of the publication with the
 * reader's scripts (search marking, selection rectangle, highlight) added once it has loaded.
 */
@SuppressLint("SetJavaScriptEnabled")
class R2WebView(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
    }

    /** Runs [javascript] in the page and hands its JSON-encoded result to [callback]. */
    fun runJavaScript(javascript: String, callback: (String) -> Unit) {
        // The result arrives JSON-encoded: a string comes in quotes, and no value comes as "null".
        evaluateJavascript(javascript) { callback(it) }
    }

    /**
     * Hands the rectangle of the current text selection, as JSON with left, top, width and height
     * in CSS pixels, to [callback]; an empty object when nothing is selected.
     */
    fun getCurrentSelectionRect(callback: (String) -> Unit) {
        runJavaScript(SELECTION_RECT_SCRIPT, callback)
    }

    companion object {
        /**
         * Coordinates are relative to the viewport, as getBoundingClientRect gives them.
         */
        const val SELECTION_RECT_SCRIPT = "(function() {" +
            " var selection = window.getSelection();" +
            " if (!selection || selection.rangeCount === 0) { return {}; }" +
            " var rect = selection.getRangeAt(0).getBoundingClientRect();" +
            " return {left: rect.left, top: rect.top, width: rect.width, height: rect.height};" +
            " })()"

        /** Wraps the current selection in a mark element. */
        const val HIGHLIGHT_SCRIPT = "(function() { var s = window.getSelection();" +
            " if (!s || s.rangeCount === 0 || s.isCollapsed) { return false; }" +
            " s.getRangeAt(0).surroundContents(document.createElement('mark')); s.removeAllRanges(); return true; })()"

        /**
         * markSearch(term, _, href, type, title, index): marks the index-th (from 0) occurrence of
         * term in the page's text, scrolls to it and returns its locator as JSON, or null.
         */
        const val READER_SCRIPT = "window.markSearch = function(term, unused, href, type, title, index) {" +
            " var n = parseInt(index) || 0, walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT);" +
            " var low = term.toLowerCase(), node;" +
            " while ((node = walker.nextNode())) { var text = node.nodeValue.toLowerCase(), at = text.indexOf(low);" +
            "  while (at >= 0) { if (n-- === 0) { var range = document.createRange();" +
            "   range.setStart(node, at); range.setEnd(node, at + term.length);" +
            "   var mark = document.createElement('mark'); range.surroundContents(mark); mark.scrollIntoView();" +
            "   return {href: href, type: type, title: title, text: {highlight: term}}; }" +
            "   at = text.indexOf(low, at + 1); } }" +
            " return null; };"
    }
}
