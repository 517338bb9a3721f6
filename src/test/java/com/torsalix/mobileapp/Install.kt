package com.torsalix.mobileapp

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.media.MediaBrowserServiceCompat
import com.torsalix.mobileapp.services.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Grants the manifest's normal permissions, as Android does when it installs the app, then creates the application
 * (tests and the start use @LazyApplication so that this comes first) and starts the manifest's content providers,
 * which Robolectric leaves out, and the media service that the app binds to (Robolectric binds to no real service; MediaSessionBridge carries its
 * session's calls).
 */
fun installApp(): Application {
    // Robolectric keeps this grant package-private until an application exists.
    ShadowInstrumentation::class.java.getDeclaredMethod("grantPermissions", Array<String>::class.java).apply { isAccessible = true }
        .invoke(shadowOf(ShadowInstrumentation.getInstrumentation()),
            arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.FOREGROUND_SERVICE))
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
    }
    val mediaService = Robolectric.buildService(MediaService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
        mediaService.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
    MediaSessionBridge.service = mediaService
    return app
}
