/*
 * Request body that carries ebook usage and media usage lists under the JSON keys set by the
 * SerializedName annotations.
 */
package com.torsalix.mobileapp.data.local.request

import com.google.gson.annotations.SerializedName
import com.torsalix.mobileapp.data.local.models.UserUsageEbook
import com.torsalix.mobileapp.data.local.models.UserUsageMedia

import java.util.ArrayList

class UserUsageRequest {
    /**
     * Reading either lateinit list from Kotlin before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("user_usage_ebook")
    lateinit var userUsageEbook: ArrayList<UserUsageEbook>

    @SerializedName("user_usage_media")
    lateinit var userUsageMedia: ArrayList<UserUsageMedia>
}
