/*
 * Author data class with defaults on every field, allowing a no-argument instance.
 */
package com.torsalix.mobileapp.data.local.models

data class Author(
        var id: Int = 0,
        var name: String = "",
        var avatar: String = ""
)
