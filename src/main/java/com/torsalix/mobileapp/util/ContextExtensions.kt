package com.torsalix.mobileapp.util

import android.content.Context
import android.view.WindowManager

import com.google.android.material.card.MaterialCardView

/**
 * Extension forms of plain functions in Extensions.kt and FileUtils.kt. They live in their own file
 * because each would have the same JVM signature as its plain form in the same file class.
 */
fun Context.hasInternetConnection(): Boolean = hasInternetConnection(this)

/**
 * productCoverCard must not be null. The !! throws before the plain form runs.
 */
fun WindowManager.setOriginalProductCoverSize(productCoverCard: MaterialCardView?) =
    setOriginalProductCoverSize(this, productCoverCard!!)

fun Context.verifyApplicationDirs() = verifyApplicationDirs(this)
