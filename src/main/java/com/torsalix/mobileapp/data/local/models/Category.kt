/*
 * Category model implementing Java Serializable; every field has a default, so it needs no
 * constructor arguments.
 */
package com.torsalix.mobileapp.data.local.models

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("ParcelCreator")
open class Category(
        var id: Long = 0,
        var name: String = "",
        var description: String = ""
) : Serializable {
}
