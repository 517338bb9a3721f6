/*
 * Plain holder for one URL string, empty by default.
 */
package com.torsalix.mobileapp.data.local.models

data class StreamingPath(
    var url: String = ""
)
