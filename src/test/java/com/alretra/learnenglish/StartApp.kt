package com.alretra.learnenglish

import android.app.Activity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the app from the launcher activity, against the stand-in server, as a fresh install.
 * It follows each activity the app starts, prints it and writes a PNG of its screen to target/start/.
 * Run by `mvn -B test -Pstart`; the plain test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var activity: Activity = controller.get()
        var step = 1
        while (true) {
            // as Android does, an activity that finishes in onCreate is never shown
            println("start: $step ${activity.javaClass.simpleName}" + if (activity.isFinishing) " (finishes at once)" else "")
            if (!activity.isFinishing) settle(1500)
            screenshot(activity, File(out, "%02d-%s.png".format(step, activity.javaClass.simpleName)))
            val next = nextStarted() ?: run { settle(3000); nextStarted() } ?: break
            if (activity.isFinishing) (if (activity.window.decorView.isAttachedToWindow) controller.pause().stop() else controller).destroy()
            controller = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).create()
            activity = controller.get()
            if (!activity.isFinishing) controller.start().postCreate(null).resume().visible()
            if (++step > 10) break
        }
        println("start: stays on ${activity.javaClass.simpleName}; screens in ${out.absolutePath}")
    }
}
