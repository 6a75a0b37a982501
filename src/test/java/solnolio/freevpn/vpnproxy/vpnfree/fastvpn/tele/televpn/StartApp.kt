/*
 * Starts the app as a launcher would: the manifest's launch intent builds the first activity, and
 * the intent that activity starts builds the next one. It then prints every shown, non-blank text
 * and draws the window's decor view into target/home.png. NATIVE graphics mode is what makes
 * Canvas drawing produce real pixels under Robolectric.
 */
package solnolio.freevpn.vpnproxy.vpnfree.fastvpn.tele.televpn

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The README's start: the manifest's launcher, then the screen it opens, printed and drawn. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        idle()
        val root = home.window.decorView
        views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }.forEach { println((it as TextView).text) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("home screen drawn to target/home.png")
    }
}
