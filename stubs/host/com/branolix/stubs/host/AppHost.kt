// Host stand-in: does the part of the Android system that Robolectric leaves out, so that the app
// starts here as on a device. It runs the backend replacement (stubs/backend) on this machine and
// points the app at it, launches TextVoiceApp and MainActivity, hands the splash screen over (the
// system calls its exit-animation listener; Robolectric doesn't), and draws the screen into a PNG.
package com.branolix.stubs.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.window.SplashScreen
import android.window.SplashScreenView
import com.branolix.stubs.backend.BackendServer
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.data.db.VoiceDatabase
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.time.Duration

object AppHost {
    /** Starts the backend replacement on a free port of this machine and points the app at it. */
    fun startBackend(): BackendServer = BackendServer().start().also {
        System.setProperty("textvoice.api.url", it.baseUrl)
    }

    /** Launches MainActivity as the launcher does, with a fresh database and the first screen. */
    fun launch(): ActivityController<MainActivity> {
        VoiceDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        VoiceRouter.navigateTo(Screen.TextSpeech)
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        var exit: SplashScreen.OnExitAnimationListener? = null
        val splash = object : SplashScreen {
            override fun setOnExitAnimationListener(listener: SplashScreen.OnExitAnimationListener) { exit = listener }
            override fun clearOnExitAnimationListener() { exit = null }
            override fun setSplashScreenTheme(themeId: Int) {}
        }
        val shadow = Shadow.extract<Any>(controller.get())
        shadow.javaClass.getDeclaredField("splashScreen").apply { isAccessible = true }.set(shadow, splash)
        controller.setup()
        exit?.onSplashScreenExit(SplashScreenView(controller.get()).apply { javaClass.getDeclaredField("mIconView").apply { isAccessible = true }.set(this, android.view.View(controller.get())) })
        idle(Duration.ofMillis(MainActivity.splashFadeDurationMillis + 100L))
        return controller
    }

    /** Runs the main looper (and the clock) until [done] holds, while the app's other threads work. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** Draws what the screen shows (the activity and the dialogs over it) into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        idle()
        val main = activity.window.decorView
        val bitmap = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val global = Class.forName("android.view.WindowManagerGlobal")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        roots.filterIsInstance<View>().filter { it.isShown }.forEach { view ->
            // Robolectric places no window: dialogs are drawn centred over a dimmed activity
            if (view !== main) canvas.drawColor(0x66000000)
            canvas.save()
            if (view !== main) canvas.translate((main.width - view.width) / 2f, (main.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
