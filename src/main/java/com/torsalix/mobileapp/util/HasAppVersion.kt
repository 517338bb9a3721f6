package com.torsalix.mobileapp.util

/**
 * Marks a source of the app version handed to BaseActivity.checkAppVersion.
 */
interface HasAppVersion
