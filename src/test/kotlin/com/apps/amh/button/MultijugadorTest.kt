/*
 * Plays the two-, three- and four-player rounds and checks the results screen built from their
 * counts. A round is opened through the picker, tapped once too early and then with the given
 * counts, and the clock is run out before results opens. resultFor skips the round: it writes the
 * counts and the number of players straight into the default preferences and shows the results
 * screen. This lets ties and zero counts be set up directly. All timing comes from pass on the
 * main looper.
 */
package com.apps.amh.button

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MultijugadorTest {

    /** From the menu's multiplayer button and the picker, up to "Preparados". */
    private inline fun <reified T : Activity> start(pickerButton: Int): T {
        val menu = launchMenu()
        menu.tap(R.id.btnmulti)
        val picker = menu.opened<Multijugador_Seleccion>()
        picker.tap(pickerButton)
        val round = picker.opened<T>()
        // 600 ms after opening is enough for the round to show "Preparados".
        pass(600)
        assertEquals(round.getString(R.string.Preparados), round.text(R.id.txtcronomul))
        return round
    }

    /** Taps before "Ya" do not count; then each button is tapped as often as given. */
    private fun Activity.play(vararg taps: Pair<Int, Int>) {
        // The first listed button takes the early tap. If it counted, the winner's later count
        // would be one higher, e.g. 4 instead of 3 in the two-player test.
        tap(taps[0].first)
        // 5 s after the early tap the text reads "Ya" and taps begin to count.
        pass(5_000)
        assertEquals(getString(R.string.Ya), text(R.id.txtcronomul))
        for ((button, count) in taps) repeat(count) { tap(button) }
    }

    private fun Activity.colour(button: Int) = findViewById<View>(button).background.resId()

    private fun results(round: Activity): Multijugador_result {
        // 32 s more bring the countdown to " 0 ". The later 1.9 s lets the results screen fill its
        // text and play its 500 ms sound, as set by knowSounds, to the end.
        pass(32_000)
        assertEquals(" 0 ", round.text(R.id.txtcronomult))
        val result = round.opened<Multijugador_result>()
        pass(1_900)
        return result
    }

    /**
     * Player names come from the strings jugador_1 to jugador_4, looked up by name so n can be a
     * number.
     */
    private fun Activity.player(n: Int, count: Int) =
        "\n" + getString(resources.getIdentifier("jugador_$n", "string", packageName)) + ": " + count

    private fun Activity.winner(n: Int, count: Int) =
        getString(resources.getIdentifier("jugador_$n", "string", packageName)) + getString(R.string.Jug_ha_ganado) +
                count + getString(R.string.pulsaciones)

    @Test
    fun twoPlayerRoundEndsWithTheWinner() {
        val round = start<Multijugador_2Jug>(R.id.btn2JugadoresSel)
        assertTrue(round.mediaPlayer.isPlaying)
        round.play(R.id.btnRojo1 to 3, R.id.btnRojo2 to 1)
        assertTrue(round.mediaPlayer.isPlaying)
        // The leading player's button shows the green animation and the others show the red one.
        assertEquals(R.drawable.animabtnverde, round.colour(R.id.btnRojo1))
        assertEquals(R.drawable.animabtnrojo, round.colour(R.id.btnRojo2))
        val result = results(round)
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(result.mediaPlayer).state)
        // The winner line comes first, then every other player in number order, each on its own
        // line.
        assertEquals(result.winner(1, 3) + result.player(2, 1), result.text(R.id.txtGanador))
    }

    @Test
    fun threePlayerRoundEndsWithTheWinner() {
        val round = start<Multijugador_3Jug>(R.id.btn3JugadoresSel)
        round.play(R.id.btn3Rojo1 to 1, R.id.btn3Rojo2 to 4, R.id.btn3Rojo3 to 2)
        assertEquals(R.drawable.animabtnrojo, round.colour(R.id.btn3Rojo1))
        assertEquals(R.drawable.animabtnverde, round.colour(R.id.btn3Rojo2))
        assertEquals(R.drawable.animabtnrojo, round.colour(R.id.btn3Rojo3))
        val result = results(round)
        assertEquals(result.winner(2, 4) + result.player(1, 1) + result.player(3, 2), result.text(R.id.txtGanador))
    }

    @Test
    fun fourPlayerRoundEndsWithTheWinner() {
        val round = start<Multijugador_4Jug>(R.id.btn4JugadoresSel)
        round.play(R.id.btn4Rojo1 to 1, R.id.btn4Rojo2 to 2, R.id.btn4Rojo3 to 3, R.id.btn4Rojo4 to 5)
        for (button in listOf(R.id.btn4Rojo1, R.id.btn4Rojo2, R.id.btn4Rojo3)) {
            assertEquals(R.drawable.animabtnrojo, round.colour(button))
        }
        assertEquals(R.drawable.animabtnverde, round.colour(R.id.btn4Rojo4))
        val result = results(round)
        assertEquals(result.winner(4, 5) + result.player(1, 1) + result.player(2, 2) + result.player(3, 3),
            result.text(R.id.txtGanador))
    }

    /** A pause during "Preparados" and one during the countdown: each stops the round, and it runs once. */
    private fun pauseAndResume(round: Activity) {
        // Takes the controller stored by opened, so this round can be paused and resumed as
        // Android would.
        val screen = screens.getValue(round)
        // The first pause and resume fall inside the 600 ms + 5 s of "Preparados". After 30 s
        // more, the second pause falls inside the 32 s countdown.
        screen.pause().resume()
        pass(30_000)
        screen.pause()
        pass(10_000)
        // 10 s while paused must start nothing, so the round's clock does not run while paused.
        assertNull(shadowOf(round).nextStartedActivity)
        screen.resume()
        pass(37_000)
        // 37 s after resuming, the results intent has been started. The second null check proves
        // no further start follows it.
        assertEquals(Multijugador_result::class.java.name, shadowOf(round).nextStartedActivity.component!!.className)
        assertNull(shadowOf(round).nextStartedActivity)
    }

    @Test
    fun aPausedRoundStopsAndRunsOnceWhenResumed() {
        pauseAndResume(start<Multijugador_2Jug>(R.id.btn2JugadoresSel))
        pauseAndResume(start<Multijugador_3Jug>(R.id.btn3JugadoresSel))
        pauseAndResume(start<Multijugador_4Jug>(R.id.btn4JugadoresSel))
    }

    /**
     * The counts and the player number are in the default preferences, not in the "Preferencias"
     * file read by settings().
     */
    private fun counts() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** The results screen as a round leaves it: the counts stored, then the screen opened. */
    private fun resultFor(vararg taps: Int): Multijugador_result {
        // The menu is paused first, as it would be under a round. launchMenu also clears screens,
        // so controllers from earlier results are dropped.
        screens.getValue(launchMenu()).pause()
        // Counts go to contar1, contar2 and on in order, and jugadores gets their number. For
        // example, (5, 5, 3) writes three counts and jugadores 3.
        counts().edit().apply { taps.forEachIndexed { i, n -> putInt("contar${i + 1}", n) } }
            .putInt("jugadores", taps.size).commit()
        val app = RuntimeEnvironment.getApplication()
        val result = show(Multijugador_result::class.java, Intent(app, Multijugador_result::class.java))
        pass(1_900)
        return result
    }

    @Test
    fun resultsNameTiesAndResetTheCounts() {
        var result = resultFor(4, 4)
        val tie = result.getString(R.string.Empate)
        val between = result.getString(R.string.pulsacionesjug)
        // When every player ties, no players are named: two players on 4 give the tie text, " 4 "
        // and pulsaciones.
        assertEquals(tie + " 4 " + result.getString(R.string.pulsaciones), result.text(R.id.txtGanador))

        result = resultFor(5, 5, 3)
        // Players tied for the lead are joined with "y" and the rest follow as player lines. The
        // spacing around the numbers is matched exactly as the screen writes it.
        assertEquals(tie + 5 + between + " 1 y 2" + result.player(3, 3), result.text(R.id.txtGanador))

        result = resultFor(7, 3, 7, 2)
        assertEquals(tie + 7 + between + " 1 y 3 " + result.player(2, 3) + result.player(4, 2),
            result.text(R.id.txtGanador))

        result = resultFor(1, 1, 5, 5)
        // Here the tied leaders are players 3 and 4 on 5. Players 1 and 2 are still listed below
        // them in number order.
        assertEquals(tie + 5 + between + " 3 y 4 " + result.player(1, 1) + result.player(2, 1),
            result.text(R.id.txtGanador))

        result = resultFor(6, 6, 6, 2)
        // Three leaders are written as "1, 2 y 3". Afterwards contar1 to contar4 all read 0, and
        // the -1 default shows each key was written.
        assertEquals(tie + 6 + between + " 1, 2 y 3 " + result.player(4, 2), result.text(R.id.txtGanador))
        for (n in 1..4) assertEquals(0, counts().getInt("contar$n", -1))
    }

    @Test
    fun resultsListEveryPlayerOfTheRoundEvenWithNoTaps() {
        var result = resultFor(1, 2, 0)
        // A player with 0 taps still gets a line: player 3 here and in the four-player case below.
        assertEquals(result.winner(2, 2) + result.player(1, 1) + result.player(3, 0), result.text(R.id.txtGanador))

        result = resultFor(2, 1, 0, 3)
        assertEquals(result.winner(4, 3) + result.player(1, 2) + result.player(2, 1) + result.player(3, 0),
            result.text(R.id.txtGanador))
    }

    @Test
    fun restartPlaysTheSameRoundAgainAndHomeGoesToTheMenu() {
        val result = resultFor(1, 2, 3)
        result.tap(R.id.btnRestartMult)
        // With jugadores at 3, restart opens the three-player round.
        result.opened<Multijugador_3Jug>()

        val early = resultFor(2, 1)
        // Home goes back to the menu and finishes the results screen.
        early.tap(R.id.btnHome)
        early.opened<MainActivity>()
        assertTrue(early.isFinishing)
    }
}
