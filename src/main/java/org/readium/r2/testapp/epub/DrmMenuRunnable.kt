package org.readium.r2.testapp.epub

import kotlinx.coroutines.launch

/**
 * Shows the DRM menu item when the activity was started with the "drm" extra.
 */
internal class DrmMenuRunnable(private val activity: EpubActivity) : Runnable {

    override fun run() {
        activity.launch {
            // Before the menu exists, menuDrm is null and nothing changes; a missing extra hides
            // the item.
            activity.menuDrm?.isVisible = activity.intent.getBooleanExtra("drm", false)
        }
    }
}
