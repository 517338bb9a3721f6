/*
 * Provides top-level helpers for a connectivity check, rewriting a cover URL onto the configured
 * media base, a localized label per format, and an access rule that combines the sales model with
 * purchase and subscriber state. It also includes screen-width-based sizing of product cover views
 * and typed get and put extensions on SharedPreferences. Format parameters are matched against the
 * ConstantsKotlin format names, and the access and URL helpers read the application singleton. The
 * sizing helpers change the views' existing layout params in place rather than assigning new ones.
 */
package com.torsalix.mobileapp.util

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView

import com.google.android.material.card.MaterialCardView
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication

/**
 * Returns true only when an active network exists and reports connected or connecting; a null
 * active network makes the safe call yield null, which compares as false.
 */
fun hasInternetConnection(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    return activeNetwork?.isConnectedOrConnecting == true
}

/**
 * Strips the production prefix first, then the staging one, and always prepends the media base
 * (the media_base_url setting). For "img/a.jpg" or a staging URL ending in "img/a.jpg", the result
 * is the media base followed by "img/a.jpg".
 */
fun getAssetByFromUrl(coverPath: String): String {
    // getInstance() is asserted non-null with !!, so calling this before the application instance
    // exists throws instead of returning a path.
    return ThePilgrimApplication.getInstance()!!.getString(R.string.media_base_url) + coverPath.removePrefix(ConstantsKotlin.BASE_COVER_PATH)
        .removePrefix(ConstantsKotlin.BASE_COVER_PATH_STAGING)
}

/**
 * Only five format names map to labels; VIDEO and any unknown value return an empty string, so
 * callers can receive a blank label.
 */
fun getFormatTypeAsString(context: Context, formatType: String): String {
    return when (formatType) {
        ConstantsKotlin.SUMMARY -> context.getString(R.string.text_summary)
        ConstantsKotlin.COURSE -> context.getString(R.string.text_course)
        ConstantsKotlin.ARTICLE -> context.getString(R.string.text_article)
        ConstantsKotlin.E_BOOK -> context.getString(R.string.text_ebook)
        ConstantsKotlin.AUDIO_BOOK -> context.getString(R.string.text_audiobook)
        else -> ""
    }
}

/**
 * salesModel is matched against literal strings, not ConstantsKotlin values, and a null or
 * unrecognised model denies access. For "subscription and sale", a purchase grants access even
 * when the application instance is null, because the null-safe comparison yields false instead of
 * throwing.
 */
fun hasAccessToProduct(productPurchased: Boolean, salesModel: String?): Boolean {
    return when (salesModel) {
        "subscription" -> ThePilgrimApplication.getInstance()
            ?.isUserSubscriber == true

        "free" -> true
        "sale" -> productPurchased
        "subscription and sale" -> {
            ThePilgrimApplication.getInstance()?.isUserSubscriber == true
                || productPurchased
        }
        else -> false
    }
}

/**
 * Every message goes to the debug log under one fixed tag, whatever the caller.
 */
fun log(msg: String) {
    Log.d("ENDLESS-SERVICE", msg)
}

/**
 * Sizes are fractions of the display width using integer division; on a 1080-pixel screen that
 * gives 432 for articles, 626 for books and 518 for squared items. Summary, course and audiobook
 * make all three views 518 by 518, while ebook and article make the image and shadow 432 by 626.
 * Any other format value leaves all layout params as they were.
 */
fun calculateImageSizeForProductPage(
    windowManager: WindowManager,
    formatType: String,
    layoutParamsImage: ImageView,
    layoutParamsShadow: MaterialCardView,
    productCoverImageCard: MaterialCardView
) {
    val displayMetrics = DisplayMetrics()
    // getMetrics fills the supplied DisplayMetrics in place, and widthPixels reflects the current
    // orientation, so results differ between portrait and landscape.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val displayMetricsWidth = displayMetrics.widthPixels

    val sizeForArticles: Int = displayMetricsWidth * 40 / 100
    val sizeForBooks: Int = displayMetricsWidth * 58 / 100
    val sizeForSquaredItems: Int = displayMetricsWidth * 48 / 100

    when (formatType) {
        ConstantsKotlin.SUMMARY -> {
            layoutParamsImage.layoutParams.width = sizeForSquaredItems
            layoutParamsImage.layoutParams.height = sizeForSquaredItems
            layoutParamsShadow.layoutParams.width = sizeForSquaredItems
            layoutParamsShadow.layoutParams.height = sizeForSquaredItems
            productCoverImageCard.layoutParams.width = sizeForSquaredItems
            productCoverImageCard.layoutParams.height = sizeForSquaredItems
        }
        ConstantsKotlin.COURSE -> {
            layoutParamsImage.layoutParams.width = sizeForSquaredItems
            layoutParamsImage.layoutParams.height = sizeForSquaredItems
            layoutParamsShadow.layoutParams.width = sizeForSquaredItems
            layoutParamsShadow.layoutParams.height = sizeForSquaredItems
            productCoverImageCard.layoutParams.width = sizeForSquaredItems
            productCoverImageCard.layoutParams.height = sizeForSquaredItems
        }
        ConstantsKotlin.E_BOOK -> {
            layoutParamsImage.layoutParams.width = sizeForArticles
            layoutParamsImage.layoutParams.height = sizeForBooks
            layoutParamsShadow.layoutParams.width = sizeForArticles
            layoutParamsShadow.layoutParams.height = sizeForBooks
            // The cover card stays square at the squared size even though the image and shadow
            // inside it are portrait.
            productCoverImageCard.layoutParams.width = sizeForSquaredItems
            productCoverImageCard.layoutParams.height = sizeForSquaredItems
        }
        ConstantsKotlin.ARTICLE -> {
            layoutParamsImage.layoutParams.width = sizeForArticles
            layoutParamsImage.layoutParams.height = sizeForBooks
            layoutParamsShadow.layoutParams.width = sizeForArticles
            layoutParamsShadow.layoutParams.height = sizeForBooks
            productCoverImageCard.layoutParams.width = sizeForSquaredItems
            productCoverImageCard.layoutParams.height = sizeForSquaredItems
        }
        ConstantsKotlin.AUDIO_BOOK -> {
            layoutParamsImage.layoutParams.width = sizeForSquaredItems
            layoutParamsImage.layoutParams.height = sizeForSquaredItems
            layoutParamsShadow.layoutParams.width = sizeForSquaredItems
            layoutParamsShadow.layoutParams.height = sizeForSquaredItems
            productCoverImageCard.layoutParams.width = sizeForSquaredItems
            productCoverImageCard.layoutParams.height = sizeForSquaredItems
        }
    }
}

/**
 * Builds a 2:3 portrait box from the display width: for 1080 pixels, 36 percent gives 388 wide and
 * 54 percent gives 583 high after truncation.
 */
fun setOriginalProductCoverSize(
    windowManager: WindowManager,
    productCoverCard: MaterialCardView
) {
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val displayMetricsWidth = displayMetrics.widthPixels
    val sizeProduct: Int = displayMetricsWidth * 36 / 100
    val sizeProductHeight: Int = displayMetricsWidth * 54 / 100
    productCoverCard.layoutParams.width = sizeProduct
    productCoverCard.layoutParams.height = sizeProductHeight
}

/**
 * Dispatches on the reified type, sending the five primitive-backed types to their typed getters.
 * A Set default is then read as a string set, and any other type returns defaultValue without
 * touching the preferences.
 */
inline fun <reified T> SharedPreferences.get(
    key: String,
    defaultValue: T
): T {
    when (T::class) {
        Boolean::class -> return getBoolean(key, defaultValue as Boolean) as T
        Float::class -> return getFloat(key, defaultValue as Float) as T
        Int::class -> return getInt(key, defaultValue as Int) as T
        Long::class -> return getLong(key, defaultValue as Long) as T
        String::class -> return getString(key, defaultValue as String) as T
    }

    // The when has no Set branch, so a set is detected by an instance check on the default; its
    // elements are cast to String without being checked.
    if (defaultValue is Set<*>) {
        return getStringSet(key, defaultValue as Set<String>) as T
    }

    return defaultValue
}

/**
 * Mirrors get: the same five types use typed putters and a Set value is written as a string set.
 * Any other type writes nothing, yet the editor is still committed.
 */
inline fun <reified T> SharedPreferences.put(
    key: String,
    value: T
) {
    val editor = edit()
    when (T::class) {
        Boolean::class -> editor.putBoolean(key, value as Boolean)
        Float::class -> editor.putFloat(key, value as Float)
        Int::class -> editor.putInt(key, value as Int)
        Long::class -> editor.putLong(key, value as Long)
        String::class -> editor.putString(key, value as String)
    }

    if (value is Set<*>) {
        editor.putStringSet(key, value as Set<String>)
    }
    // commit writes synchronously on the calling thread and returns a success flag that is
    // discarded here, so a failed write goes unreported.
    editor.commit()
}
