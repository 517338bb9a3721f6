// Stand-in for Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig, one per
// process, with no server: values come from the defaults XML resource (<defaultsMap><entry><key/>
// <value/></entry>...</defaultsMap>) read through the default FirebaseApp's context. fetch()
// succeeds with an empty parameter set (nothing is published anywhere), activate() makes the
// fetched set active; a key with no active value falls back to its default, else "".
// Tasks complete on the main looper.
package com.google.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var defaults: Map<String, String> = emptyMap()
    @Volatile
    private var fetched: Map<String, String>? = null
    @Volatile
    private var active: Map<String, String> = emptyMap()
    @Volatile
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        defaults = readDefaults(resourceId)
        return completeOnMainLooper { null }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return completeOnMainLooper { null }
    }

    fun fetch(): Task<Void> = completeOnMainLooper {
        fetched = emptyMap()
        null
    }

    /** True when a fetched parameter set became active. */
    fun activate(): Task<Boolean> = completeOnMainLooper {
        synchronized(this) {
            val newSet = fetched
            fetched = null
            if (newSet != null) active = newSet
            newSet != null
        }
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    private fun readDefaults(resourceId: Int): Map<String, String> {
        val values = LinkedHashMap<String, String>()
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        try {
            var key: String? = null
            var value: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "key" -> key = parser.nextText()
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "value" -> value = parser.nextText()
                    parser.eventType == XmlPullParser.END_TAG && parser.name == "entry" -> {
                        if (key != null && value != null) values[key] = value
                        key = null
                        value = null
                    }
                }
            }
        } finally {
            parser.close()
        }
        return values
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

/** A Task that [block] completes on the main looper, failing with whatever [block] throws. */
internal fun <T> completeOnMainLooper(block: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    Handler(Looper.getMainLooper()).post {
        try {
            source.setResult(block())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
    return source.task
}
