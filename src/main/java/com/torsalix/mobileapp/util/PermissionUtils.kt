package com.torsalix.mobileapp.util

import android.app.Activity
import androidx.core.app.ActivityCompat

object PermissionUtils {
    /**
     * Request code of the runtime permission requests made by BaseActivity and MainActivity.
     */
    const val PERMISSIONS_RC = 100

    /**
     * True only after the user has denied once without choosing not to be asked again.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
