/*
 * Chapter record persisted in Realm under its id, with Gson mapping the snake_case JSON names onto
 * camelCase properties such as temporalyStreamingPath.
 */
package com.torsalix.mobileapp.data.local.models

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * Stays open for Realm subclassing. The consumption object starts as a new Consumption instead of
 * null. isStored and isDownloading are marked Ignore, so Realm does not persist them.
 */
@SuppressLint("ParcelCreator")
open class Chapter (
        @PrimaryKey
        var id: Long = 0,
        var title: String = "",
        var number: String = "",
        @SerializedName("storage_path")
        var storagePath: String? = "",
        @SerializedName("streaming_path")
        var streamingPath: String = "",
        @SerializedName("temporaly_streaming_path")
        var temporalyStreamingPath: String = "",
        var duration: Long = 0,
        @SerializedName("chapter_group")
        var chapterGroup: String? = "",
        var consumption: Consumption? = Consumption(),
        @Ignore var isStored: Boolean = false,
        @Ignore var isDownloading: Boolean = false
) : RealmObject() {

}
