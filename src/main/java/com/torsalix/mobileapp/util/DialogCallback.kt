package com.torsalix.mobileapp.util

import android.app.AlertDialog

/**
 * Action run by a DialogButtonClickListener on the dialog whose button was pressed.
 */
interface DialogCallback {
    /**
     * Runs before the dialog is dismissed, so its views are still readable.
     */
    fun on(dialog: AlertDialog)
}
