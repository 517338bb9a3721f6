package com.torsalix.mobileapp.data.local.response

import com.torsalix.mobileapp.data.local.models.HomeRecent

import java.util.ArrayList

/**
 * Recents as the home screen gets them.
 */
class RecentFromHomeResponse(
    var results: ArrayList<HomeRecent> = ArrayList()
)
