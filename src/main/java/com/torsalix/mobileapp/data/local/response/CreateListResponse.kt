/*
 * Holds a single id typed as the general Number, zero by default.
 */
package com.torsalix.mobileapp.data.local.response

class CreateListResponse(
    var id: Number = 0
)
