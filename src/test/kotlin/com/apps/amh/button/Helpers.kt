package com.apps.amh.button

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

// Shared steps of the tests: the phone's clock, a user's tap and the screens the app opens.

fun settings(): SharedPreferences = RuntimeEnvironment.getApplication()
    .getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

/** The raw sounds are short tones: Robolectric's MediaPlayer needs to be told so. */
fun knowSounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }

/** Lets [ms] milliseconds of the main looper's clock pass, running what falls due. */
fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A finger's tap: only a shown, enabled view takes it. */
fun tap(view: View) {
    if (view.isShown && view.isEnabled) view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.tap(id: Int) = tap(findViewById<View>(id))

fun Activity.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

fun Drawable?.resId() = shadowOf(this).createdFromResId

val screens = mutableMapOf<Activity, ActivityController<out Activity>>()

fun <T : Activity> show(screen: Class<T>, intent: Intent): T {
    val controller = Robolectric.buildActivity(screen, intent).setup()
    screens[controller.get()] = controller
    return controller.get()
}

/** Opens the app from the launcher. */
fun launchMenu(): MainActivity {
    knowSounds()
    screens.clear()
    return show(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java))
}

/** The screen that this one has just started, brought up as Android would: this one pauses first. */
inline fun <reified T : Activity> Activity.opened(): T {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    val from = screens.remove(this)
    from?.pause()
    val next = show(T::class.java, intent)
    from?.stop()
    if (isFinishing) from?.destroy()
    return next
}
