package com.torsalix.mobileapp.util

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat

import com.torsalix.mobileapp.ui.MainActivity

class PermissionHelper {
    companion object {

        /**
         * Returns true whether or not the permissions are already granted; the request result
         * comes back later through the activity callback with request code 1.
         */
        fun validatePermission(context: MainActivity, permissions: Array<String>): Boolean {
            if (!hasPermissionsToCheck(context, permissions)){
                ActivityCompat.requestPermissions(context, permissions, 1)
                return true
            }
            return true
        }

        /**
         * True only when every permission in the array is granted; an empty array gives true, so
         * nothing is requested.
         */
        private fun hasPermissionsToCheck(context: Context, permissions: Array<String>): Boolean {
            permissions.forEach {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }
    }
}
