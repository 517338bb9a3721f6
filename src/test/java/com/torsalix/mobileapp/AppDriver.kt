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
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.torsalix.mobileapp.data.remote.ApiService
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.io.FileOutputStream
import java.time.Duration
import java.util.Base64
import java.util.Date

/**
 * Drives the app as a person does, on Robolectric: launches the manifest's launcher activity, follows the activities
 * it starts and finishes, taps, types, presses back, lets time pass, switches the network and takes screenshots.
 * Used by the start (AppRunner) and by the tests; create it inside a Robolectric test with @LazyApplication.
 */
class AppDriver {
    /**
     * The app comes from installApp on first use, not when the driver is created.
     */
    val app: Context by lazy { installApp() }
    /**
     * Controllers of the open activities; the one on screen is last.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var toastCount = 0
    /** The toasts shown so far, in order. */
    val toasts = ArrayList<String>()
    /** The sign-in screens of the device's Google and Facebook apps (hosts here) that the app opened, by host. */
    private val hostSignIns = HashMap<String, Intent>()

    init {
        // Every driver starts online.
        System.clearProperty("standin.offline")
        // Robolectric's MediaPlayer plays a source it is told about: each one plays for 10 s.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        // The view model factory keeps the first Application of the process; each test here has a new one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    fun launch() {
        // Fails here when the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
    }

    fun start(intent: Intent) {
        // The activity below is paused and stopped before the next one is built, as on a device.
        top()?.let { stack.last().pause().stop() }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    fun top(): Activity? = stack.lastOrNull()?.get()

    /** Recreates the activity on screen with its saved state, as a rotation does. */
    fun recreate() = stack.last().recreate().also { settle(1) }

    /** Runs the main looper for [seconds] of app time, letting background threads answer, and follows activity starts. */
    fun settle(seconds: Number) {
        // The end is wall-clock time. Each turn moves the looper 100 ms and sleeps 50 ms, so
        // settle(1) takes at most about 20 turns, moving the looper up to about 2 s.
        val end = System.currentTimeMillis() + (seconds.toDouble() * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            followActivities()
            // Only the latest toast's text is read, so two toasts within one turn record just the
            // last.
            if (ShadowToast.shownToastCount() > toastCount) {
                toastCount = ShadowToast.shownToastCount()
                ShadowToast.getTextOfLatestToast()?.let { toasts.add(it); println("   toast: $it") }
            }
        } while (System.currentTimeMillis() < end)
    }

    fun followActivities() {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            // An intent without a component is not started; it is printed and any shared text is
            // shown.
            if (next.component == null) { println("   intent: ${next.action} ${next.dataString ?: ""}"); shared(next); continue }
            val host = next.component!!.className.let {
                // Sign-in screens of the Facebook and Google Play services libraries are kept for
                // google() and facebook(), not started. The app is stopped as if another app
                // covered it.
                if (it.startsWith("com.facebook.")) "facebook" else if (it.startsWith("com.google.android.gms.")) "google" else null }
            if (host != null) { hostSignIns[host] = next; stack.last().pause().stop(); println("   $host sign-in opened"); continue }
            start(next)
        }
        val top = stack.lastOrNull()
        // Only the top activity is still resumed, so it alone is paused and stopped before being
        // destroyed.
        for (finished in stack.filter { it.get().isFinishing }) {
            stack.remove(finished)
            (if (finished == top) finished.pause().stop() else finished).destroy()
        }
        // When the top changed, the activity now on top comes back as from behind another.
        if (top != null && stack.lastOrNull() != top) stack.lastOrNull()?.restart()?.resume()
    }

    fun roots(): List<View> =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView, top()?.window?.decorView)

    fun find(key: String): View? {
        // getIdentifier gives 0 when no id has that name; then only visible text matching the key,
        // ignoring case, is tried.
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
        // A tap on a label inside a clickable row clicks the row. With no clickable ancestor, the
        // view itself is clicked.
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
    }

    fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    fun texts() {
        for (root in roots()) for (v in all(root)) {
            if (v is TextView && v.isShown) {
                // An empty field prints its hint instead.
                val text = v.text?.toString().orEmpty().ifEmpty { v.hint?.toString().orEmpty() }
                if (text.isNotBlank()) println("   text: ${text.replace('\n', ' ')}")
            }
        }
    }

    fun network(on: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        // Receivers listening for connectivity changes learn of the switch.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Off, connections fail too (Install.kt's NetworkSwitch); the API client's open connections are dropped.
        if (on) System.clearProperty("standin.offline") else System.setProperty("standin.offline", "true")
        (ApiService.retrofitSingleton.javaClass.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }
            .get(ApiService.retrofitSingleton) as Lazy<*>).takeIf { it.isInitialized() }?.let {
            val client = (it.value as Retrofit).callFactory()
            // Pooled connections are dropped, so the next call opens a new one under the new
            // setting.
            client.javaClass.getMethod("connectionPool").invoke(client).let { pool -> pool.javaClass.getMethod("evictAll").invoke(pool) }
        }
        settle(0.3)
    }

    fun shot(file: String) {
        val root = top()!!.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White underneath, so transparent parts of the window do not come out transparent.
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView?.let { d ->
            canvas.save()
            // The dialog is drawn centred over the activity: a 1080×1920 screen and an 800×400
            // dialog give an offset of (140, 760).
            canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless; the quality of 100 does not change it.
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
        // With no request on screen, this only prints.
        val request = shadowOf(activity).lastRequestedPermission ?: return println("no permission asked")
        val permissions = request.requestedPermissions
        // Granting first makes later permission checks agree with the result delivered below.
        if (allow) shadowOf(activity.application).grantPermissions(*permissions) else shadowOf(activity.application).denyPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        settle(1)
    }

    /**
     * Pulls the screen down to refresh: the refresh layout with that id name (else the outermost one on screen) shows
     * its spinner and calls its listener, as it does at the end of the gesture (Robolectric does not run the spinner's
     * animation).
     */
    fun pull(key: String = "") {
        // A key with no such view falls back to the first visible refresh layout. Parents come
        // before children in all(), so that is the outermost one. With none on screen, first()
        // throws.
        val layout = (key.takeIf { it.isNotEmpty() }?.let { find(it) } ?: roots().flatMap { all(it) }.first { it is SwipeRefreshLayout && it.isShown }) as SwipeRefreshLayout
        // The spinner is shown before the listener runs, as at the end of the gesture.
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle(0.3)
    }

    /**
     * Does the part of the device's Google app: hands back the sign-in result for the Google account [email] (with an
     * ID token naming it) or, for "cancel", the cancelled result, to the activity that opened the sign-in.
     */
    fun google(email: String) {
        val data = Intent()
        // "cancel" is not an account: it stands for the person backing out of the sign-in.
        if (email == "cancel") data.putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        else data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
            accountId(email), idToken(email), email, email, null, null, null, Date().time / 1000 + 3600, accountId(email), emptySet()))
        hostResult("google", if (email == "cancel") Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }

    /** Does the part of the Facebook app: hands back the login of the Facebook account [email] (its access token). */
    fun facebook(email: String) {
        // The result must answer the request that the opened login screen carried.
        val request = hostSignIns["facebook"]?.getBundleExtra("com.facebook.LoginFragment:Request")
            ?.getParcelable<Parcelable>("request")
        // Expiry and data-access expiry are both one hour from now.
        val token = AccessToken(idToken(email), FacebookSdk.getApplicationId(), accountId(email), listOf("public_profile", "email"),
            emptyList(), emptyList(), AccessTokenSource.WEB_VIEW, Date(Date().time + 3600_000), Date(), Date(Date().time + 3600_000))
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult",
            Class.forName("com.facebook.login.LoginClient\$Request"), AccessToken::class.java).apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        hostResult("facebook", Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }

    private fun hostResult(host: String, resultCode: Int, data: Intent) {
        // With no such sign-in open, this only prints.
        val request = hostSignIns.remove(host) ?: return println("no $host sign-in open")
        // The activity restarts, takes the result, then resumes, as one returning from another app
        // does.
        stack.last().restart()
        shadowOf(top()!!).receiveResult(request, resultCode, data)
        stack.last().resume()
        settle(1)
    }

    /** One account per e-mail. Its token is JWT-shaped, naming the account ("sub") and its e-mail. */
    private fun accountId(email: String) = "1" + (email.hashCode().toLong() and 0xffffffffL)
    /**
     * Header and payload are base64url without padding, joined by dots and followed by a literal
     * "signature" part.
     */
    private fun idToken(email: String) = listOf("{\"alg\":\"RS256\"}", "{\"sub\":\"${accountId(email)}\",\"email\":\"$email\"}")
        .joinToString(".", postfix = ".signature") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

    /**
     * Scrolls the view with that id name to its end, as a person's swipes do, and tells the scroll listeners, as the
     * next frame does on a device (Robolectric draws no frames on a surface).
     */
    fun scroll(key: String) {
        val view = find(key) ?: return println("no view '$key' on screen")
        // A distance beyond any content, so one call reaches the end.
        view.scrollBy(0, 1_000_000)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }
            .invoke(view.viewTreeObserver)
        settle(0.3)
    }

    /** Prints, line by line, the text that a share (ACTION_SEND, alone or in a chooser) hands on. */
    private fun shared(intent: Intent) {
        (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent).getStringExtra(Intent.EXTRA_TEXT)
            ?.lines()?.forEach { println("   shared: $it") }
    }

    /** Drags the pager on screen by most of its width, as a finger does: left shows the next page, right the one before. */
    fun swipe(left: Boolean) {
        val pager = roots().flatMap { all(it) }.firstOrNull { it.isShown && (it is ViewPager || it is ViewPager2) }
            ?: return println("no pager on screen")
        // The drag covers 60% of the width. On a 1080-pixel pager a left swipe drags by -648
        // pixels.
        val by = pager.width * 0.6f * (if (left) -1 else 1)
        if (pager is ViewPager) pager.run { beginFakeDrag(); fakeDragBy(by); endFakeDrag() }
        if (pager is ViewPager2) pager.run { beginFakeDrag(); fakeDragBy(by); endFakeDrag() }
        // The page glides into place frame by frame, as the screen's redraws run it.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); pager.computeScroll() }
        settle(0.5)
    }

    /** Registers a new account with e-mail and password through the register screen, allowing the permission asked next. */
    fun register(email: String) {
        tap("classicRegisterButton")
        type("inputEmailText", email)
        // The same password goes in both fields, so confirmation passes.
        type("inputPasswordText", "segredo1")
        type("inputConfirmPasswordText", "segredo1")
        tap("signUpButton")
        settle(3)
        // The permission request asked after sign-up is allowed, once 3 s have passed.
        permission(true)
    }

    /** Runs the main looper until [read] gives a value (at most about 6 s), and returns it. */
    fun <T> await(read: () -> T?): T? {
        // 50 turns: up to 5 s of looper time and about 1 s of sleep. This returns null if read
        // never gives a value.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            read()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    fun type(id: String, text: String) {
        (find(id) as? EditText)?.setText(text) ?: println("no field '$id' on screen")
    }

    /** Presses Enter (the keyboard's search or done action) in the field, which has the focus while one types. */
    fun enter(id: String) {
        val field = find(id) as? EditText ?: return println("no field '$id' on screen")
        // The key events go to the focused field, so the field takes focus first.
        field.requestFocus()
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        settle(0.3)
    }

    fun tap(key: String) {
        // A missing view is only printed; the settle still runs.
        find(key)?.let { tap(it) } ?: println("no view '$key' on screen")
        settle(0.3)
    }
}
