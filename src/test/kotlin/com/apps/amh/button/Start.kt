package com.apps.amh.button

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: mvn -B test -Dtest=Start): opens the app from the launcher, prints what the
 * main menu shows and saves a picture of it as target/start.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val menu = launchMenu()
        val screen = menu.window.decorView
        show(screen)
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as target/start.png")
    }

    private fun show(view: View) {
        if (!view.isShown) return
        if (view.id != View.NO_ID) {
            val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
            println("${view.resources.getResourceEntryName(view.id)} (${view.javaClass.simpleName})$text" +
                if (view.isEnabled) "" else " [disabled]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
