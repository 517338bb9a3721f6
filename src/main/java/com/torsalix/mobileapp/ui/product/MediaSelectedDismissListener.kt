/*
 * Click listener that closes the given dialog, whichever view was clicked.
 */
package com.torsalix.mobileapp.ui.product

import android.app.AlertDialog
import android.view.View

internal class MediaSelectedDismissListener(
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.dismiss()
    }
}
