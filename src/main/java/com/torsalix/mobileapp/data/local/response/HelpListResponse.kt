/*
 * Wraps help lists that are read from the "help_lists" key through the SerializedName annotation.
 */
package com.torsalix.mobileapp.data.local.response

import com.google.gson.annotations.SerializedName
import com.torsalix.mobileapp.data.local.models.HelpList

import java.util.ArrayList

class HelpListResponse {
    @SerializedName("help_lists")
    var helpLists: ArrayList<HelpList> = ArrayList()
}
