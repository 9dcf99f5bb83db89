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

/** Opens the app from the launcher. */
fun launchMenu(): MainActivity {
    knowSounds()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** The screen that this one has just started, brought up as Android would. */
inline fun <reified T : Activity> Activity.opened(): T {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}
