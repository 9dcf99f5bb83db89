/*
 * Plays the single-player round from the menu and checks how its score is compared with the stored
 * record. After the countdown ends, play taps once more, and the tests then read the outcome from
 * txtActual.
 */
package com.apps.amh.button

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoloTest {

    /** Opens Solo from the menu and taps its button [taps] times from "Ya" until time is up. */
    private fun play(taps: Int): Solo {
        val menu = launchMenu()
        menu.tap(R.id.btnsolo)
        val solo = menu.opened<Solo>()
        pass(600)
        assertEquals(solo.getString(R.string.Preparados), solo.text(R.id.txtcronomul))
        assertTrue(solo.mediaPlayer.isPlaying)
        // This tap comes before "Ya" and is not included: txtActual later shows exactly the given
        // number of taps.
        solo.tap(R.id.btnRojo)
        pass(5_000)
        assertEquals(solo.getString(R.string.Ya), solo.text(R.id.txtcronomul))
        repeat(taps) { solo.tap(R.id.btnRojo) }
        assertEquals(solo.getString(R.string.Actual) + taps, solo.text(R.id.txtActual))
        pass(32_000)
        assertEquals(" 0 ", solo.text(R.id.txtcronomult))
        solo.tap(R.id.btnRojo)
        return solo
    }

    @Test
    fun aBetterScoreBecomesTheRecordThatTheMenuShares() {
        val solo = play(3)
        assertEquals(solo.getString(R.string.puntuación) + 3 + "\n" + solo.getString(R.string.nuevo_record),
            solo.text(R.id.txtActual))
        // 3 beats the unset record, read as 0, so it is saved as record, and a newly launched menu
        // shares it.
        assertEquals(3, settings().getInt("record", 0))

        val menu = launchMenu()
        menu.tap(R.id.btnCompart)
        assertTrue(shadowOf(menu).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains(menu.getString(R.string.Mensaje_compartir) + 3))
    }

    @Test
    fun aLowerScoreLeavesTheRecord() {
        // With record 10 stored, 2 taps show the old record and leave it unchanged.
        settings().edit().putInt("record", 10).commit()
        val solo = play(2)
        assertEquals(solo.getString(R.string.puntuación) + 2 + "\n" + solo.getString(R.string.Record) + 10,
            solo.text(R.id.txtActual))
        assertEquals(10, settings().getInt("record", 0))
    }
}
