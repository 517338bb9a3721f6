/*
 * Holds an input field's text, selection and optional composition range, and cuts out the text
 * before, inside or after the selection.
 */
package androidx.compose.ui.text.input

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.substring
import kotlin.math.max
import kotlin.math.min

/**
 * Describes the editing state of an input field.
 */
@Deprecated(
    "Please use androidx.compose.ui.text.input.TextFieldValue instead",
    ReplaceWith("TextFieldValue", "androidx.compose.ui.text.input.TextFieldValue"),
)
data class EditorValue constructor(
    val text: String = "",
    val selection: TextRange = TextRange.Zero,
    val composition: TextRange? = null,
) {
    /**
     * The start clamps at 0, so selection.min 3 with maxChars 10 yields the first three
     * characters.
     */
    fun getTextBeforeSelection(maxChars: Int): String =
        text.substring(max(0, selection.min - maxChars), selection.min)

    /**
     * The end clamps at text.length.
     */
    fun getTextAfterSelection(maxChars: Int): String =
        text.substring(selection.max, min(selection.max + maxChars, text.length))

    fun getSelectedText(): String = text.substring(selection)
}
