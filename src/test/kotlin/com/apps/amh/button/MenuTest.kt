/*
 * Drives the main menu: launching it, switching music and sound effects, sharing, email and the
 * buttons that open other screens. Each test starts from launchMenu and taps views with the shared
 * tap helper. It then reads either the stored settings or the intent the menu started. Screens
 * reached with opened get real pause, set-up and stop steps, so later checks run on the new
 * screen.
 */
package com.apps.amh.button

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    /**
     * Reads the resource the image view's drawable was built from, so the on and off icons can be
     * told apart.
     */
    private fun MainActivity.icon(id: Int) = findViewById<ImageView>(id).drawable.resId()

    @Test
    fun openingTheAppPlaysTheMusicAndShowsTheMenu() {
        // Robolectric starts each test with empty preferences, so the last check shows that
        // launching with no stored value leaves the music setting true.
        val menu = launchMenu()
        assertTrue(menu.mediaPlayer.isPlaying)
        assertTrue(menu.mediaPlayer.isLooping)
        assertEquals(R.mipmap.ic_sound, menu.icon(R.id.btnSonido))
        assertEquals(R.mipmap.ic_fx, menu.icon(R.id.btnSonidofx))
        assertTrue(menu.findViewById<View>(R.id.adView) is AdView)
        assertTrue(settings().getBoolean("sonidoon", false))
    }

    @Test
    fun musicStaysOffWhenTheSettingIsOff() {
        settings().edit().putBoolean("sonidoon", false).commit()
        val menu = launchMenu()
        // When music is off, the player property is never set, so reading it throws rather than
        // returning a stopped player.
        assertThrows(UninitializedPropertyAccessException::class.java) { menu.mediaPlayer }
        assertEquals(R.mipmap.ic_sound_off, menu.icon(R.id.btnSonido))
    }

    @Test
    fun musicToggleStopsAndRestartsTheMusic() {
        val menu = launchMenu()
        // Kept so the stop is checked on this player, even if the second tap leaves another object
        // in mediaPlayer.
        val first = menu.mediaPlayer
        menu.tap(R.id.btnSonido)
        assertFalse(first.isPlaying)
        assertFalse(settings().getBoolean("sonidoon", true))
        assertEquals(R.mipmap.ic_sound_off, menu.icon(R.id.btnSonido))

        menu.tap(R.id.btnSonido)
        assertTrue(menu.mediaPlayer.isPlaying)
        assertTrue(settings().getBoolean("sonidoon", false))
        assertEquals(R.mipmap.ic_sound, menu.icon(R.id.btnSonido))
    }

    @Test
    fun effectsToggleSilencesTheRoundAndTheResults() {
        val menu = launchMenu()
        // Two taps bring effects back on. Both keys hold the same setting, one as a boolean and
        // one as 1 or 0.
        menu.tap(R.id.btnSonidofx)
        menu.tap(R.id.btnSonidofx)
        assertTrue(settings().getBoolean("sonidoonfx", false))
        assertEquals(1, settings().getInt("sonidofxon", 0))
        assertEquals(R.mipmap.ic_fx, menu.icon(R.id.btnSonidofx))

        menu.tap(R.id.btnSonidofx)
        assertFalse(settings().getBoolean("sonidoonfx", true))
        assertEquals(0, settings().getInt("sonidofxon", 1))
        assertEquals(R.mipmap.ic_fxoff, menu.icon(R.id.btnSonidofx))

        // With effects off, a two-player round is played to its end. 500 ms reach "Preparados" and
        // 37 000 ms more reach the results, and neither screen sets up its player.
        menu.tap(R.id.btnmulti)
        val picker = menu.opened<Multijugador_Seleccion>()
        picker.tap(R.id.btn2JugadoresSel)
        val round = picker.opened<Multijugador_2Jug>()
        pass(500)
        assertEquals(round.getString(R.string.Preparados), round.text(R.id.txtcronomul))
        assertThrows(UninitializedPropertyAccessException::class.java) { round.mediaPlayer }
        pass(37_000)
        val result = round.opened<Multijugador_result>()
        assertThrows(UninitializedPropertyAccessException::class.java) { result.mediaPlayer }
    }

    /**
     * Taps share and takes the intent it started. The !! fails the test if the text extra is
     * missing.
     */
    private fun sharedText(menu: MainActivity): String {
        menu.tap(R.id.btnCompart)
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        return intent.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun shareSendsTheSoloRecordOrTheErrorText() {
        var menu = launchMenu()
        // With no record stored, the error message is shared. After record 120 is stored, a newly
        // launched menu shares the record message with 120 in it.
        assertEquals(menu.getString(R.string.app_name) + menu.getString(R.string.Mensaje_error) +
                menu.getString(R.string.URL), sharedText(menu))

        settings().edit().putInt("record", 120).commit()
        menu = launchMenu()
        assertEquals(menu.getString(R.string.app_name) + menu.getString(R.string.Mensaje_compartir) + 120 +
                menu.getString(R.string.Y_el_tuyo) + menu.getString(R.string.URL), sharedText(menu))
    }

    @Test
    fun emailWritesToSupportWithTheSubject() {
        val menu = launchMenu()
        menu.tap(R.id.btnEmail)
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // Checks that the mailto intent has exactly one recipient and the subject string.
        assertEquals("soporte@apps.example", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(menu.getString(R.string.Titulo_email), intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun menuButtonsOpenTheirScreens() {
        val menu = launchMenu()
        // After the first opened call the menu is no longer in screens. The later calls then only
        // check the intent and set up the new screen, and the menu is not paused again.
        menu.tap(R.id.btnsolo)
        menu.opened<Solo>()
        menu.tap(R.id.btnmulti)
        menu.opened<Multijugador_Seleccion>()
        menu.tap(R.id.btnNivel)
        menu.opened<Niveles>()
    }

    @Test
    fun playerCountPickerOpensEachRoundAndGoesBack() {
        val menu = launchMenu()
        // Each count button must start its own round class and finish the picker. The intent is
        // only read here, so the round is never set up.
        for ((button, round) in listOf(R.id.btn2JugadoresSel to Multijugador_2Jug::class.java,
                R.id.btn3JugadoresSel to Multijugador_3Jug::class.java, R.id.btn4JugadoresSel to Multijugador_4Jug::class.java)) {
            menu.tap(R.id.btnmulti)
            val picker = menu.opened<Multijugador_Seleccion>()
            picker.tap(button)
            assertEquals(round.name, shadowOf(picker).nextStartedActivity.component!!.className)
            assertTrue(picker.isFinishing)
        }
        menu.tap(R.id.btnmulti)
        val picker = menu.opened<Multijugador_Seleccion>()
        // Back returns to the menu and finishes the picker, so opened also destroys the picker's
        // controller.
        picker.tap(R.id.btnBack)
        picker.opened<MainActivity>()
        assertTrue(picker.isFinishing)
    }
}
