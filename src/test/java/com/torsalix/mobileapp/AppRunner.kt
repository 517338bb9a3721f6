package com.torsalix.mobileapp

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.BackendStandIn
import java.io.File

/**
 * The app's start here: launches the manifest's launcher activity in Robolectric, as Android does, then carries out
 * the steps given in the system property "steps" (or the file named by "steps.file"), separated by ';' or new lines:
 *   tap ID_OR_TEXT | type ID=TEXT | enter ID | back | pull [ID] | scroll ID | permission allow|deny | wait SECONDS | relaunch |
 *   network off|on | google EMAIL|cancel | facebook EMAIL | shot FILE.png | texts |
 *   swipe left|right | start ACTIVITY_CLASS (".ui.X" is under the app's package)
 * Not a test: surefire's default patterns skip it; README runs it with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppRunner {
    @Test
    fun run() {
        // A steps file takes precedence over the "steps" property. Blank pieces are dropped, so a
        // trailing ';' or empty line adds no step.
        val steps = (System.getProperty("steps.file")?.let { File(it).readText() } ?: System.getProperty("steps") ?: "")
            .split(';', '\n').map { it.trim() }.filter { it.isNotEmpty() }
        val driver = AppDriver()
        BackendStandIn.start()
        driver.launch()
        driver.settle(2)
        println("== screen: ${driver.top()?.javaClass?.simpleName}")
        for (step in steps) {
            println("== $step")
            // The verb is the first word and the arg is the rest, or "" when absent. For example,
            // "type inputEmailText=a b" gives verb "type" and arg "inputEmailText=a b".
            val (verb, arg) = step.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" }.trim() }
            when (verb) {
                "tap" -> driver.tap(arg)
                "type" -> arg.split('=', limit = 2).let { (id, text) -> driver.type(id, text) }
                "enter" -> driver.enter(arg)
                "back" -> driver.back()
                "pull" -> driver.pull(arg)
                "scroll" -> driver.scroll(arg)
                "permission" -> driver.permission(arg == "allow")
                "wait" -> driver.settle(arg.toDoubleOrNull() ?: 1.0)
                "relaunch" -> driver.launch()
                "network" -> driver.network(arg == "on")
                "google" -> driver.google(arg)
                "facebook" -> driver.facebook(arg)
                "shot" -> driver.shot(arg)
                "texts" -> driver.texts()
                "swipe" -> driver.swipe(arg != "right")
                "start" -> driver.start(Intent().setClassName(driver.app, if (arg.startsWith(".")) driver.app.packageName + arg else arg))
                else -> println("unknown step '$step'")
            }
            // Each step gets one second of app time, so the screen printed next shows its outcome.
            driver.settle(1)
            println("   screen: ${driver.top()?.javaClass?.simpleName}")
        }
        // With no steps, the run prints the texts of the launch screen.
        if (steps.isEmpty()) driver.texts()
    }
}
