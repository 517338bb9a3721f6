package com.torsalix.mobileapp

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.FileOutputStream
import java.time.Duration

/**
 * Drives the app as a person does, on Robolectric: launches the manifest's launcher activity, follows the activities
 * it starts and finishes, taps, types, presses back, lets time pass, switches the network and takes screenshots.
 * Used by the start (AppRunner) and by the tests; create it inside a Robolectric test with @LazyApplication.
 */
class AppDriver {
    val app: Context by lazy { installApp() }
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var toastCount = 0
    /** The toasts shown so far, in order. */
    val toasts = ArrayList<String>()

    fun launch() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
    }

    fun start(intent: Intent) {
        top()?.let { stack.last().pause().stop() }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    fun top(): Activity? = stack.lastOrNull()?.get()

    /** Runs the main looper for [seconds] of app time, letting background threads answer, and follows activity starts. */
    fun settle(seconds: Number) {
        val end = System.currentTimeMillis() + (seconds.toDouble() * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            followActivities()
            if (ShadowToast.shownToastCount() > toastCount) {
                toastCount = ShadowToast.shownToastCount()
                ShadowToast.getTextOfLatestToast()?.let { toasts.add(it); println("   toast: $it") }
            }
        } while (System.currentTimeMillis() < end)
    }

    fun followActivities() {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (next.component == null) { println("   intent: ${next.action} ${next.dataString ?: ""}"); continue }
            start(next)
        }
        val top = stack.lastOrNull()
        for (finished in stack.filter { it.get().isFinishing }) {
            stack.remove(finished)
            (if (finished == top) finished.pause().stop() else finished).destroy()
        }
        if (top != null && stack.lastOrNull() != top) stack.lastOrNull()?.restart()?.resume()
    }

    fun roots(): List<View> =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView, top()?.window?.decorView)

    fun find(key: String): View? {
        val id = app.resources.getIdentifier(key, "id", app.packageName)
        for (root in roots()) {
            if (id != 0) all(root).firstOrNull { it.id == id && it.isShown }?.let { return it }
            all(root).firstOrNull { it.isShown && it is TextView && it.text.toString().equals(key, true) }?.let { return it }
        }
        return null
    }

    fun tap(view: View) {
        // A touch gives focus to a field that takes it in touch mode, as Android does.
        if (view.isFocusableInTouchMode) view.requestFocus()
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
    }

    fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    fun texts() {
        for (root in roots()) for (v in all(root)) {
            if (v is TextView && v.isShown) {
                val text = v.text?.toString().orEmpty().ifEmpty { v.hint?.toString().orEmpty() }
                if (text.isNotBlank()) println("   text: ${text.replace('\n', ' ')}")
            }
        }
    }

    fun network(on: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(0.3)
    }

    fun shot(file: String) {
        val root = top()!!.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView?.let { d ->
            canvas.save()
            canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved $file")
    }

    fun back() {
        top()?.let { activity ->
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        settle(0.3)
    }

    /** Answers the permission request on screen, as a person does in the system's dialog. */
    fun permission(allow: Boolean) {
        val activity = top() ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return println("no permission asked")
        val permissions = request.requestedPermissions
        if (allow) shadowOf(activity.application).grantPermissions(*permissions) else shadowOf(activity.application).denyPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        settle(1)
    }

    /**
     * Pulls the screen down to refresh: the outermost refresh layout on screen shows its spinner and calls its
     * listener, as it does at the end of the gesture (Robolectric does not run the spinner's animation).
     */
    fun pull() {
        val layout = roots().flatMap { all(it) }.first { it is SwipeRefreshLayout && it.isShown } as SwipeRefreshLayout
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle(0.3)
    }

    fun type(id: String, text: String) {
        (find(id) as? EditText)?.setText(text) ?: println("no field '$id' on screen")
    }

    /** Presses Enter (the keyboard's search or done action) in the field, which has the focus while one types. */
    fun enter(id: String) {
        val field = find(id) as? EditText ?: return println("no field '$id' on screen")
        field.requestFocus()
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        settle(0.3)
    }

    fun tap(key: String) {
        find(key)?.let { tap(it) } ?: println("no view '$key' on screen")
        settle(0.3)
    }
}
