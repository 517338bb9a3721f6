package org.readium.r2.testapp.epub

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.Display
import org.json.JSONException
import org.json.JSONObject

/**
 * Callback for [R2WebView.getCurrentSelectionRect].
 *
 * Shows the highlight popup for the selection and uses a [FinishActionMode] utility class
 * to finish the listener's [android.view.ActionMode] when the popup is dismissed.
 */
internal class SelectionRectCallback(private val listener: SelectionModeListener) : (String) -> Unit {

    /**
     * A malformed JSON string throws JSONException here, outside the try below, so that case is
     * not caught.
     */
    override fun invoke(json: String) {
        val obj = JSONObject(json)

        var rect: Rect? = null
        try {
            val manager = listener.activity.windowManager
            val display: Display = manager.defaultDisplay
            val dm = DisplayMetrics()
            display.getMetrics(dm)

            val left = obj.getDouble("left")
            val width = obj.getDouble("width")
            // Only top and height are multiplied by the density; at density 2.0, top 10 and height
            // 5 become 20 and 10.
            val top = obj.getDouble("top") * dm.density
            val height = obj.getDouble("height") * dm.density

            // Rect takes left, top, right and bottom, so right and bottom are the truncated origin
            // plus the truncated size.
            rect = Rect(left.toInt(), top.toInt(), width.toInt() + left.toInt(), height.toInt() + top.toInt())
        } catch (e: JSONException) {
            // A missing field leaves the popup without a rect.
        }

        // This local class captures listener, so dismissing the popup finishes that listener's
        // action mode.
        class FinishActionMode : () -> Unit {
            override fun invoke() {
                listener.mode.finish()
            }
        }

        listener.activity.showHighlightPopup(null, rect, FinishActionMode())
    }
}
