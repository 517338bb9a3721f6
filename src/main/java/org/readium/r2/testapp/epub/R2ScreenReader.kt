/*
 * Speaks text sentence by sentence through TextToSpeech and tracks which sentence is playing.
 * start splits the text into utterances and queues those from currentUtterance onward, using each
 * index as its utterance id. The progress listener parses those ids back to indexes. It updates
 * currentUtterance on each start and clears isReading after the last one or on an error. stop
 * halts speech but keeps the index, and shutdown releases the engine.
 */
package org.readium.r2.testapp.epub

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

/**
 * The reader's screen reader: speaks a resource's text with Android's [TextToSpeech], one
 * sentence an utterance, from the current utterance on.
 */
class R2ScreenReader(context: Context) {

    /**
     * Kept between start calls, so new text is spoken from the same index, which is reset to 0
     * only when it lies past the new text's end.
     */
    private var currentUtterance = 0
    private var utterances: List<String> = emptyList()
    var isReading = false
        private set

    private val textToSpeech = TextToSpeech(context) {}.apply {
        setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {
                currentUtterance = utteranceId.toInt()
            }

            override fun onDone(utteranceId: String) {
                // isReading turns false only when the final sentence has finished.
                if (utteranceId.toInt() == utterances.size - 1) isReading = false
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) {
                isReading = false
            }
        })
    }

    fun setCurrentUtterance(index: Int) {
        currentUtterance = index
    }

    /** Speaks [text] from the current utterance on. */
    fun start(text: String) {
        // Splits after '.', '!' or '?' followed by whitespace, and at line breaks; "Hi. Go!\nEnd"
        // gives "Hi.", "Go!" and "End".
        utterances = text.split(Regex("(?<=[.!?])\\s+|\\n+")).map { it.trim() }.filter { it.isNotEmpty() }
        if (currentUtterance >= utterances.size) currentUtterance = 0
        // Clears anything still queued before the new sentences are added.
        textToSpeech.stop()
        for (index in currentUtterance until utterances.size) {
            // QUEUE_ADD plays the sentences in order, and the index string is the id that the
            // listener parses back with toInt.
            textToSpeech.speak(utterances[index], TextToSpeech.QUEUE_ADD, null, index.toString())
        }
        // Empty text queues nothing and leaves isReading false.
        isReading = utterances.isNotEmpty()
    }

    fun stop() {
        textToSpeech.stop()
        // currentUtterance is not reset, so the next start resumes at the sentence that was
        // playing.
        isReading = false
    }

    fun shutdown() {
        textToSpeech.shutdown()
    }
}
