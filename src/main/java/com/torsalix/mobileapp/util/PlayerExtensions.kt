package com.torsalix.mobileapp.util

import android.content.Context
import android.net.Uri
import java.io.File

/*
 * Extension forms, as the player code calls them, of plain functions of FileUtils.kt and
 * Extensions.kt (kept in their own file: both forms in one file clash on the JVM).
 */

fun Context.decipherAndWriteAudioOnLocalStorage(cypheredFile: File, mediaKey: String): Uri =
    decipherAndWriteAudioOnLocalStorage(this, cypheredFile, mediaKey)

/**
 * Only forwards, so it behaves exactly as the plain getAssetByFromUrl.
 */
fun String.getAssetByFromUrl(): String = getAssetByFromUrl(this)
