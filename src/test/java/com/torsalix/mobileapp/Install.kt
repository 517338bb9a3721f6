package com.torsalix.mobileapp

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.media.MediaBrowserServiceCompat
import com.torsalix.mobileapp.services.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Grants the manifest's normal permissions, as Android does when it installs the app, then creates the application
 * (tests and the start use @LazyApplication so that this comes first) and starts the manifest's content providers,
 * which Robolectric leaves out, and the media service that the app binds to (Robolectric binds to no real service; MediaSessionBridge carries its
 * session's calls).
 */
fun installApp(): Application {
    // The property marks the selector as installed, so a second call in the same JVM does not wrap
    // NetworkSwitch in another NetworkSwitch.
    if (System.getProperty("standin.network.switch") == null) {
        ProxySelector.setDefault(NetworkSwitch(ProxySelector.getDefault()))
        System.setProperty("standin.network.switch", "on")
    }
    // Robolectric keeps this grant package-private until an application exists.
    ShadowInstrumentation::class.java.getDeclaredMethod("grantPermissions", Array<String>::class.java).apply { isAccessible = true }
        .invoke(shadowOf(ShadowInstrumentation.getInstrumentation()),
            arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.FOREGROUND_SERVICE))
    // This creates the application, after the grant above.
    val app = RuntimeEnvironment.getApplication()
    // A browser, as a device has, so that web links resolve (the start prints the intent it is sent).
    val browser = ComponentName("standin.browser", "standin.browser.Browser")
    shadowOf(app.packageManager).addActivityIfNotPresent(browser)
    shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
    // providers is null when the manifest declares none. Each one is set up by its class name and
    // authority.
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
    }
    // One real MediaService instance is created, and its binder is returned to every bind request
    // for that component name.
    val mediaService = Robolectric.buildService(MediaService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
        mediaService.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
    MediaSessionBridge.service = mediaService
    return app
}

/**
 * While AppDriver switches the network off (property "standin.offline"), connections fail as on a device without
 * network: they go through a proxy whose host does not resolve, so the app sees UnknownHostException.
 */
private class NetworkSwitch(private val system: ProxySelector) : ProxySelector() {
    /**
     * Any value of the property, not only "true", switches connections off; an absent property
     * keeps the system's proxies.
     */
    override fun select(uri: URI): List<Proxy> = if (System.getProperty("standin.offline") == null) system.select(uri)
        else listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 80)))

    override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) = system.connectFailed(uri, address, e)
}
