package org.readium.r2.testapp.epub

/**
 * Stand-in for the reader's text-to-speech screen reader: nothing is spoken yet; it keeps the
 * index of the utterance to read from.
 */
class R2ScreenReader {

    private var currentUtterance = 0

    fun setCurrentUtterance(index: Int) {
        currentUtterance = index
    }
}
