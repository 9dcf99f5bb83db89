package com.apps.amh.button

import android.content.Intent
import android.widget.ImageView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @Test
    fun openingTheAppPlaysTheMusicAndShowsTheMenu() {
        val menu = launchMenu()
        assertTrue(menu.mediaPlayer.isPlaying)
        assertTrue(menu.mediaPlayer.isLooping)
        assertEquals(R.mipmap.ic_sound, menu.findViewById<ImageView>(R.id.btnSonido).drawable.resId())
        assertTrue(menu.findViewById<android.view.View>(R.id.adView) is AdView)
        assertTrue(settings().getBoolean("sonidoon", false))
    }
}
