/*
 * Runs one pass of the app for viewing rather than checking. The server starts first, then the
 * activity, and the app may navigate to a destination whose id is looked up by name at run time.
 * After the looper settles, the window's decor view is drawn into a bitmap and its visible texts
 * are printed from a walk of the view tree.
 */
package launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrofen.interurbanos.presentation.AppScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubApiServer
import java.io.File

/**
 * The program's start, with Robolectric as the host: it does the host's part and no more. It launches
 * MainActivity (or, given -Dscreen=<navigation destination id name>, opens that screen) against the stand-in API
 * server, lets the main looper settle, saves the screen as target/screen.png and prints the texts shown. README's
 * start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val server = StubApiServer.startForApp()
        val activity = AppScreens.start()
        shadowOf(Looper.getMainLooper()).idle()
        System.getProperty("screen")?.takeIf { it.isNotEmpty() }?.let { screen ->
            activity.navController!!.navigate(activity.resources.getIdentifier(screen, "id", activity.packageName))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The pause lets background loads finish, and the idle that follows runs what they posted.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // The qualifiers give a 411 by 891 dp screen at xhdpi, about 822 by 1782 pixels, which
        // sets the decor view's size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Quality 100 has no effect for PNG, which is lossless; the target directory must already
        // exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/screen.png. Texts shown:")
        printTexts(root)
        server.stop()
    }

    private fun printTexts(view: View) {
        // Prints only shown, non-blank texts, each indented by two spaces, depth-first in child
        // order.
        if (view is TextView && view.isShown && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
