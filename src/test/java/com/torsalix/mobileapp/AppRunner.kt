package com.torsalix.mobileapp

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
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
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start here: launches the manifest's launcher activity in Robolectric, as Android does, then carries out
 * the steps given in the system property "steps" (or the file named by "steps.file"), separated by ';' or new lines:
 *   tap ID_OR_TEXT | type ID=TEXT | back | wait SECONDS | relaunch | network off|on | shot FILE.png | texts
 * Not a test: surefire's default patterns skip it; README runs it with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppRunner {
    private val app: Context by lazy { installApp() }
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var lastToast: String? = null

    @Test
    fun run() {
        val steps = (System.getProperty("steps.file")?.let { File(it).readText() } ?: System.getProperty("steps") ?: "")
            .split(';', '\n').map { it.trim() }.filter { it.isNotEmpty() }
        BackendStandIn.start()
        launch()
        settle(2)
        println("== screen: ${top()?.javaClass?.simpleName}")
        for (step in steps) {
            println("== $step")
            val (verb, arg) = step.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" }.trim() }
            when (verb) {
                "tap" -> find(arg)?.let { tap(it) } ?: println("no view '$arg' on screen")
                "type" -> arg.split('=', limit = 2).let { (id, text) ->
                    (find(id) as? EditText)?.setText(text) ?: println("no field '$id' on screen")
                }
                "back" -> top()?.let { activity ->
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }
                "wait" -> settle(arg.toDoubleOrNull() ?: 1.0)
                "relaunch" -> launch()
                "network" -> network(arg == "on")
                "shot" -> shot(arg)
                "texts" -> texts()
                else -> println("unknown step '$step'")
            }
            settle(1)
            println("   screen: ${top()?.javaClass?.simpleName}")
        }
        if (steps.isEmpty()) texts()
    }

    private fun launch() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
    }

    private fun start(intent: Intent) {
        top()?.let { stack.last().pause().stop() }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** Runs the main looper for [seconds] of app time, letting background threads answer, and follows activity starts. */
    private fun settle(seconds: Number) {
        val end = System.currentTimeMillis() + (seconds.toDouble() * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            followActivities()
            ShadowToast.getTextOfLatestToast()?.let { if (it != lastToast) { lastToast = it; println("   toast: $it") } }
        } while (System.currentTimeMillis() < end)
    }

    private fun followActivities() {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (next.component == null) { println("   intent: ${next.action} ${next.dataString ?: ""}"); continue }
            start(next)
        }
        while (stack.size > 0 && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.lastOrNull()?.restart()?.resume()
        }
    }

    private fun roots(): List<View> =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView, top()?.window?.decorView)

    private fun find(key: String): View? {
        val id = app.resources.getIdentifier(key, "id", app.packageName)
        for (root in roots()) {
            if (id != 0) root.findViewById<View>(id)?.takeIf { it.isShown }?.let { return it }
            all(root).firstOrNull { it.isShown && it is TextView && it.text.toString().equals(key, true) }?.let { return it }
        }
        return null
    }

    private fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
    }

    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun texts() {
        for (root in roots()) for (v in all(root)) {
            if (v is TextView && v.isShown) {
                val text = v.text?.toString().orEmpty().ifEmpty { v.hint?.toString().orEmpty() }
                if (text.isNotBlank()) println("   text: ${text.replace('\n', ' ')}")
            }
        }
    }

    private fun network(on: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun shot(file: String) {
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
}
