/*
 * Supplies the shared FirebaseRemoteConfig instance through a plain no-argument function type.
 */
package com.torsalix.mobileapp.ui.chooseplan

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal object ChoosePlanRemoteConfig : () -> FirebaseRemoteConfig {
    override fun invoke(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
