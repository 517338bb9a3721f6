package com.torsalix.mobileapp.util

/**
 * Outcome of BaseActivity.getPermissionToRequest: the permissions still to ask for, all granted,
 * or denied after being asked.
 */
interface PermissionCallback {
    /**
     * Called with the permissions not yet granted. The implementation makes the request.
     */
    fun requestPermissions(permissions: ArrayList<String>)

    fun onGranted()

    fun onDenied(permissions: ArrayList<String>)
}
