package com.mivozo.app.videodownloader.main

import android.graphics.Bitmap
import android.graphics.Canvas
import com.mivozo.app.videodownloader.features.search.SearchFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File

/**
 * The README's start command (tools/start.sh), not part of the test suite: starts the app as its
 * launcher does, with the stand-in server running, prints the screen's visible texts and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = StandInServer.start()
        try {
            val activity = AppStart.launch().get()
            AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
            val root = activity.window.decorView
            println("Visible texts: " + AppStart.visibleTexts(root).joinToString(" | "))
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screenshot.png")
        } finally {
            server.stop()
        }
    }
}
