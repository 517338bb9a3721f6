/*
 * Mutable menu entry pairing an integer title with an active flag.
 */
package com.torsalix.mobileapp.data.local.models

data class ProductTypeMenu(var title: Int = 0,
                           var isActive: Boolean = false)
