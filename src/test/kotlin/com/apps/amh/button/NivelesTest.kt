/*
 * Plays the nine single-player levels and the level menu that unlocks them. Each level is started
 * past its explanation text, tapped to a known score and left until the 10 s run out. Each test
 * then checks the result text, the stored record or pass flag, and the screen that the result
 * buttons open.
 */
package com.apps.amh.button

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NivelesTest {

    /**
     * Pass flags for levels 1 to 8 in level order; the flag of level n is at index n-1.
     */
    private val flags = listOf("nivelOne", "nivelTwo", "nivelThree", "nivelFour", "nivelFive", "nivelSix",
        "nivelSeven", "nivelEight")

    private fun openLevels(): Niveles {
        val menu = launchMenu()
        menu.tap(R.id.btnNivel)
        return menu.opened()
    }

    /**
     * Looks up a view id by its name, so btnlvl1 to btnlvl9 can be built from a number.
     */
    private fun Activity.id(name: String) = resources.getIdentifier(name, "id", packageName)

    /** Opens level [n] from the menus, the levels before it passed, and plays up to the start. */
    private inline fun <reified T : Activity> level(n: Int): T {
        // For example, level(3) writes 1 to nivelOne and nivelTwo and to no other flag.
        settings().edit().apply { flags.take(n - 1).forEach { putInt(it, 1) } }.commit()
        val levels = openLevels()
        levels.tap(levels.id("btnlvl$n"))
        val level = levels.opened<T>()
        // 1 s after opening, the explanation is shown. Its text must start with that level's
        // string from intro.
        pass(1_000)
        assertTrue(level.text(R.id.txtprincipio).startsWith(level.getString(
            level.resources.getIdentifier(intro[n - 1], "string", level.packageName))))
        // Tapping the explanation starts the level, and 4.1 s later taps count.
        level.tap(R.id.txtprincipio)
        pass(4_100)
        return level
    }

    /**
     * One string name per level, 1 to 9, spelled as the resources spell them.
     */
    private val intro = listOf("lvl_1_explicación", "explicacion_nivel2", "explicacion_nivel3", "explicación_nivel_4",
        "lvl_5_explicación", "explicación_lvl_6", "explicación_lvl_7", "explicacion_lvl_8", "explicación_lvl_9")

    /** Lets the 10 s run out; the result and both buttons show. */
    private fun Activity.timeUp() {
        pass(10_200)
        assertEquals(" 0 ", text(R.id.txtcrono))
        for (view in listOf(R.id.txtResult, R.id.btnRestartLvl, R.id.btnSelecNiveles)) {
            assertTrue(findViewById<View>(view).isShown)
        }
    }

    private fun Activity.newRecord(score: Int, key: String) {
        // A new record shows the score twice, once as the score and once as the record, and stores
        // it under key.
        assertEquals(getString(R.string.puntuación) + score + "\n" + getString(R.string.nuevo_record) + "\n" +
                getString(R.string.Record) + score, text(R.id.txtResult))
        assertEquals(score, settings().getInt(key, 0))
    }

    private inline fun <reified T : Activity> Activity.restartOpensTheSameLevel() {
        tap(R.id.btnRestartLvl)
        opened<T>()
    }

    private fun Activity.backOpensTheLevelMenu() {
        tap(R.id.btnSelecNiveles)
        opened<Niveles>()
    }

    @Test
    fun levelMenuOpensLevelOneAndEachPassedLevelsNext() {
        var levels = openLevels()
        // With no flags stored, only level 1 is open. tap skips the disabled level 2 button, so
        // nothing is started.
        assertTrue(levels.findViewById<Button>(R.id.btnlvl1).isEnabled)
        assertFalse(levels.findViewById<Button>(R.id.btnlvl2).isEnabled)
        levels.tap(R.id.btnlvl2)
        assertNull(shadowOf(levels).nextStartedActivity)
        levels.tap(R.id.btnlvl1)
        levels.opened<Niveles_Jugar>()

        settings().edit().putInt("nivelOne", 1).commit()
        levels = openLevels()
        assertTrue(levels.findViewById<Button>(R.id.btnlvl2).isEnabled)
        assertFalse(levels.findViewById<Button>(R.id.btnlvl3).isEnabled)
        levels.tap(R.id.btnlvl2)
        levels.opened<Nivel_2>()
    }

    @Test
    fun levelOnePassedOpensLevelTwo() {
        val level = level<Niveles_Jugar>(1)
        // 25 taps pass level 1 and set nivelOne to 1.
        repeat(25) { level.tap(R.id.btnRojo) }
        level.timeUp()
        assertEquals(level.getString(R.string.puntuación) + 25 + "\n" + level.getString(R.string.Nivel_pasado) +
                "\n" + level.getString(R.string.tocar_siguiente_nivel), level.text(R.id.txtResult))
        assertEquals(1, settings().getInt("nivelOne", 0))
        // A tap on the result right after time is up does nothing. One made 1 s later opens level
        // 2.
        level.tap(R.id.txtResult)
        assertNull(shadowOf(level).nextStartedActivity)
        pass(1_000)
        level.tap(R.id.txtResult)
        level.opened<Nivel_2>()
    }

    /**
     * When btnRojo has the red drawable it is the button to hit; otherwise btnfalse is the right
     * one.
     */
    private fun Activity.isRed() = findViewById<View>(R.id.btnRojo).background.resId() == R.drawable.animabtnrojo
    private fun Activity.hit() = tap(if (isRed()) R.id.btnRojo else R.id.btnfalse)
    private fun Activity.miss() = tap(if (isRed()) R.id.btnfalse else R.id.btnRojo)

    @Test
    fun levelTwoCountsTheRightButton() {
        val level = level<Nivel_2>(2)
        repeat(5) { level.hit() }
        level.timeUp()
        level.newRecord(5, "recordlvl2")
        // Five points make a new record but do not pass level 2.
        assertEquals(0, settings().getInt("nivelTwo", 0))
        level.restartOpensTheSameLevel<Nivel_2>()
    }

    @Test
    fun levelThreeCountsTheRightButton() {
        val level = level<Nivel_3>(3)
        repeat(6) { level.hit() }
        level.timeUp()
        level.newRecord(6, "recordlvl3")
        level.backOpensTheLevelMenu()
    }

    @Test
    fun aTapOnTheWrongButtonScoresNothingInLevelsTwoAndThree() {
        // Each level is played until the right button has been seen both red and not red, so both
        // branches of hit and miss run.
        for (level in listOf<Activity>(level<Nivel_2>(2), level<Nivel_3>(3))) {
            var red = 0
            var shape = 0
            var score = 0
            while (red == 0 || shape == 0) {
                if (level.isRed()) red++ else shape++
                level.miss()
                // A miss leaves the score unchanged. Before the first point, txtActual is empty.
                assertEquals(if (score == 0) "" else level.getString(R.string.Actual) + score, level.text(R.id.txtActual))
                level.hit()
                // Each hit adds one; after the second hit, for example, it reads Actual followed
                // by 2.
                assertEquals(level.getString(R.string.Actual) + ++score, level.text(R.id.txtActual))
            }
        }
    }

    @Test
    fun levelFourPassedOpensLevelFive() {
        val level = level<Nivel_4>(4)
        // 90 taps pass level 4.
        repeat(90) { level.tap(R.id.btnRojo) }
        level.timeUp()
        assertEquals(1, settings().getInt("nivelFour", 0))
        pass(1_000)
        level.tap(R.id.txtResult)
        level.opened<Nivel_5>()
    }

    @Test
    fun resultsTellHowFarTheScoreFellShort() {
        // Record 95 is above the 90 taps that pass, yet the shortfall is counted from 90. 89 taps
        // fall 1 short, and a shortfall of 1 gets its own wording with no line break before it.
        settings().edit().putInt("recordlvl4", 95).commit()
        var level = level<Nivel_4>(4)
        repeat(89) { level.tap(R.id.btnRojo) }
        level.timeUp()
        assertEquals(level.getString(R.string.puntuación) + 89 + level.getString(R.string.se_ha_quedado_a) + 1 +
                level.getString(R.string.mensaje_resta_1) + "\n" + level.getString(R.string.sigue_intentando),
            level.text(R.id.txtResult))

        level = level<Nivel_4>(4)
        // 80 taps fall 10 short of 90. Neither try beats 95 or passes the level.
        repeat(80) { level.tap(R.id.btnRojo) }
        level.timeUp()
        assertEquals(level.getString(R.string.puntuación) + 80 + "\n" + level.getString(R.string.se_ha_quedado_a) +
                10 + "\n" + level.getString(R.string.sigue_intentando), level.text(R.id.txtResult))
        assertEquals(95, settings().getInt("recordlvl4", 0))
        assertEquals(0, settings().getInt("nivelFour", 0))
    }

    @Test
    fun levelFiveEndsWhenTheBackgroundIsTapped() {
        val level = level<Nivel_5>(5)
        repeat(3) { level.tap(R.id.btnRojo) }
        // Tapping the background ends level 5 at once: the clock shows " 0 " and the button is
        // disabled.
        level.tap(R.id.background)
        assertEquals(" 0 ", level.text(R.id.txtcrono))
        assertFalse(level.findViewById<View>(R.id.btnRojo).isEnabled)
        level.newRecord(3, "recordlvl5")
        // Letting the 10 s run out afterwards leaves the same result, with record 3.
        level.timeUp()
        level.newRecord(3, "recordlvl5")
        level.restartOpensTheSameLevel<Nivel_5>()
    }

    @Test
    fun levelSixButtonMovesAfterATap() {
        val level = level<Nivel_6>(6)
        val button = level.findViewById<View>(R.id.btnRojo)
        // The button's position is kept to check that it moves within 2 s of a tap.
        val place = button.x to button.y
        level.tap(R.id.btnRojo)
        pass(2_000)
        assertNotEquals(place, button.x to button.y)
        repeat(3) { level.tap(R.id.btnRojo) }
        level.timeUp()
        // 1 tap before the move plus 3 after give 4.
        level.newRecord(4, "recordlvl6")
        level.backOpensTheLevelMenu()
    }

    /**
     * Answer buttons keyed by the colour they stand for.
     */
    private val colourButtons = mapOf(Color.YELLOW to R.id.button2, Color.BLUE to R.id.button3,
        Color.RED to R.id.button4, Color.GREEN to R.id.button5)

    @Test
    fun levelSevenCountsTheInkColour() {
        val level = level<Nivel_7>(7)
        repeat(7) {
            val word = level.findViewById<Button>(R.id.btnfalse)
            // The word's text colour picks the right button. The button of the first other colour
            // is tapped before it and must not score.
            val wrong = colourButtons.filterKeys { it != word.currentTextColor }.values.first()
            level.tap(wrong)
            level.tap(colourButtons.getValue(word.currentTextColor))
        }
        // 7 rounds of one wrong and one right tap give 7.
        assertEquals(level.getString(R.string.Actual) + 7, level.text(R.id.txtActual))
        level.timeUp()
        level.newRecord(7, "recordlvl7")
        level.restartOpensTheSameLevel<Nivel_7>()
    }

    @Test
    fun levelEightCountsTheColourTheWordNames() {
        val level = level<Nivel_8>(8)
        // Level 8 maps the word's text, not its colour, to the button for the colour it names.
        val words = mapOf(R.string.Amarillo to R.id.button2, R.string.Azul to R.id.button3,
            R.string.Rojo to R.id.button4, R.string.Verde to R.id.button5).mapKeys { level.getString(it.key) }
        repeat(8) {
            val word = level.text(R.id.btnfalse)
            level.tap(words.filterKeys { it != word }.values.first())
            level.tap(words.getValue(word))
        }
        assertEquals(level.getString(R.string.Actual) + 8, level.text(R.id.txtActual))
        level.timeUp()
        level.newRecord(8, "recordlvl8")
        level.backOpensTheLevelMenu()
    }

    @Test
    fun levelNineCountsOnlyAlternateTaps() {
        val level = level<Nivel_9>(9)
        // A second tap on the same button in a row does not count, so two taps on btnRojo1 give 1.
        level.tap(R.id.btnRojo1)
        level.tap(R.id.btnRojo1)
        assertEquals(level.getString(R.string.Actual) + 1, level.text(R.id.txtActual))
        // 4 more alternating pairs add 8, for a total of 9 and a new record.
        repeat(4) {
            level.tap(R.id.btnRojo2)
            level.tap(R.id.btnRojo1)
        }
        level.timeUp()
        level.newRecord(9, "recordlvl9")
        level.restartOpensTheSameLevel<Nivel_9>()
    }
}
