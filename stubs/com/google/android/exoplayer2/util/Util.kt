// Stand-in for ExoPlayer 2.10/2.11's Util (not served at that line): the user agent helper.
package com.google.android.exoplayer2.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object Util {

    /** "applicationName/versionName (Linux;Android release)". */
    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String): String {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "?"
        }
        // The library also adds its own name and version after the parenthesis; this stub does
        // not.
        return "$applicationName/$versionName (Linux;Android ${Build.VERSION.RELEASE})"
    }
}
