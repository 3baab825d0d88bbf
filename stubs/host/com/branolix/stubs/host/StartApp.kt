// The app's start under the host stand-in (README: the start command): backend replacement, app,
// first screen saved as target/start.png.
package com.branolix.stubs.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = AppHost.startBackend()
        val activity = AppHost.launch().get()
        AppHost.waitUntil { activity.viewModel.priceList.isNotEmpty() }
        AppHost.screenshot(activity, File(System.getProperty("start.png", "target/start.png")))
        backend.stop()
    }
}
