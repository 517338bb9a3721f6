package com.torsalix.mobileapp.util

import android.app.AlertDialog
import android.content.DialogInterface

/**
 * Button listener of an AlertDialog built with builder: runs the callback, if any, then closes the
 * dialog.
 */
class DialogButtonClickListener(
    private val builder: AlertDialog.Builder,
    private val callback: DialogCallback? = null
) : DialogInterface.OnClickListener {

    /**
     * Assumes the dialog is a framework AlertDialog. The callback runs before dismiss, so the
     * dialog's views can still be read.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        callback?.on(dialog as AlertDialog)
        dialog.dismiss()
    }
}
