package com.torsalix.mobileapp.util

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat

import com.torsalix.mobileapp.ui.MainActivity

class PermissionHelper {
    companion object {

        /**
         * Returns true when the permissions are already granted; otherwise requests them and returns
         * false, the result coming back later through the activity callback with request code 1.
         */
        fun validatePermission(context: MainActivity, permissions: Array<String>): Boolean {
            if (!hasAllPermissions(context, permissions)){
                ActivityCompat.requestPermissions(context, permissions, 1)
                return false
            }
            return true
        }

        /**
         * True only when every permission in the array is granted; an empty array gives true, so
         * nothing is requested.
         */
        private fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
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
