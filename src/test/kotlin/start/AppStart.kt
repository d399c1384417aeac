package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import ads3.ApiMgr
import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the app from its manifest (the launcher activity, so
 * Robolectric creates the manifest's application), hands it `-Durl=…` as a VIEW intent when given,
 * lets the main looper run, prints what the screen shows and writes target/screen.png. With
 * `-Dapi=true` it first starts the API server stand-in on 127.0.0.1 and points the app at it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = if (System.getProperty("api") == "true") ApiServer.start() else null
        server?.let { System.setProperty(ApiMgr.URL_PROPERTY, it.url); println("API server stand-in: ${it.url}") }
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(launcher, launch).setup()
        System.getProperty("url")?.takeIf { it.isNotBlank() }?.let {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }
        // The app loads its downloads off the main thread before the home page comes in.
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = controller.get().window.decorView
        println("Screen of ${app.javaClass.name} / ${launcher.name}:")
        printVisible(root)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
        server?.stop()
    }

    private fun printVisible(view: View) {
        if (!view.isShown) return
        when (view) {
            is WebView -> println("  web view: ${view.url ?: "(no page)"}")
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { println("  $it") }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printVisible(view.getChildAt(i))
    }
}
