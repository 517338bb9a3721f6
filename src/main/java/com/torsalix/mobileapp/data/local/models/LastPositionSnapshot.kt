/*
 * Mutable holder of a single position string, empty until assigned.
 */
package com.torsalix.mobileapp.data.local.models

class LastPositionSnapshot {
    var last_position:String=""
}
