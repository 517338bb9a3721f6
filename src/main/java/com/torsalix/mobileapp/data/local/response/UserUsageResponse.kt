package com.torsalix.mobileapp.data.local.response

/**
 * Reply to a posted user usage; nothing in it is read.
 */
class UserUsageResponse
