/*
 * Runs one timed round of a colour-word game. A central button shows a colour name painted in a
 * separately chosen ink colour, and the player must press whichever of four buttons matches the
 * word. onCreate wires the buttons and shows an intro after one second; a tap on the intro starts
 * a 3-2-1 countdown that enables the buttons and calls startcrono. startcrono counts ten seconds
 * down and then calls ganar, which reads the press count kept in the intent extra "contarlvl8" and
 * writes the record and pass flag through preferencias.
 */
package com.apps.amh.button

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.util.Random

class Nivel_8 : AppCompatActivity() {

    /**
     * Read when the activity object is constructed, before onCreate assigns preferencias below, so
     * it takes whatever preferencias holds at that moment; ganar compares scores against this
     * value and updates it only in the below-25 record branch.
     */
    var recordlvl8 = preferencias!!.getInt("recordlvl8", 0)
    /**
     * Step length in milliseconds for the 3-2-1 countdown, for each tick of the ten-second timer,
     * and for the pause before the pass message becomes tappable.
     */
    var delay1: Long = 1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.niveles_4_colores)
        // Reassigns the shared preferencias for this activity; ganar writes the record and pass
        // flag through it later.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        // The colour buttons stay disabled until the countdown ends, so no press can count before
        // the timer starts.
        findViewById<Button>(R.id.button2).isEnabled = false
        findViewById<Button>(R.id.button3).isEnabled = false
        findViewById<Button>(R.id.button4).isEnabled = false
        findViewById<Button>(R.id.button5).isEnabled = false

        val rand = Random()
        // nextInt(6-2) gives 0 to 3, and adding 2 yields a code from 2 to 5; for example 0 becomes
        // 2, which selects the yellow word or yellow ink. Word and ink are drawn separately, so
        // they can differ, such as the red word in blue ink.
        val longitudtext0 = Random().nextInt(6-2) +2
        val longitudcolor0 = rand.nextInt(6 - 2) + 2

        // Both whens map codes in the same order: 2 yellow, 3 blue, 4 red, 5 green. Every value
        // from 2 to 5 is covered, so btnfalse always gets a word and a colour.
        when (longitudtext0) {
            2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
            3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
            4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
            5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
        }

        when (longitudcolor0) {
            2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
            3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
            4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
            5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
        }

        // button2 is the yellow answer. Each of the four listeners reacts only when btnfalse shows
        // its own word; the ink colour is never checked, and a wrong press changes nothing,
        // neither scoring nor penalising.
        findViewById<Button>(R.id.button2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<Button>(R.id.btnfalse).text == getString(R.string.Amarillo)) {
                    // A correct press draws a fresh word and ink with the same 2 to 5 codes, so
                    // the new word can equal the previous one.
                    val rand = Random()
                    val longitudtext1 = Random().nextInt(6-2) +2
                    val longitudcolor1 = rand.nextInt(6 - 2) + 2
                    when (longitudtext1) {
                        2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                        3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                        4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                        5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                    }

                    when (longitudcolor1) {
                        2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                        3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                        4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                        5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                    }
                    // The running score is kept as the "contarlvl8" extra on this activity's
                    // intent and starts from 0 when absent; it is read, incremented and written
                    // back on every correct press, and ganar reads the same extra at the end.
                    val cuenta = intent.getIntExtra("contarlvl8", 0)
                    val contador = cuenta + 1
                    intent.putExtra("contarlvl8", contador)
                    findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + contador
                    // Logs the count from before this press along with the new codes, e.g.
                    // Cuenta:3,Color:4, Text:2 after the fourth hit when red ink and the yellow
                    // word were drawn.
                    val tota = ("Cuenta:$cuenta,Color:$longitudcolor1, Text:$longitudtext1")
                    println(tota)
                }
            }
        })

        // button3 answers the blue word and follows the same steps as button2.
        findViewById<Button>(R.id.button3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<Button>(R.id.btnfalse).text == getString(R.string.Azul)) {
                    val rand = Random()
                    val longitudtext1 = Random().nextInt(6-2) +2
                    val longitudcolor1 = rand.nextInt(6 - 2) + 2
                    when (longitudtext1) {
                        2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                        3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                        4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                        5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                    }

                    when (longitudcolor1) {
                        2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                        3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                        4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                        5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                    }
                    val cuenta = intent.getIntExtra("contarlvl8", 0)
                    val contador = cuenta + 1
                    intent.putExtra("contarlvl8", contador)
                    findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + contador
                    val tota = ("Cuenta:$cuenta, Color:$longitudcolor1, Text:$longitudtext1")
                    println(tota)
                }
            }
        })

        // button4 answers the red word and follows the same steps as button2.
        findViewById<Button>(R.id.button4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<Button>(R.id.btnfalse).text == getString(R.string.Rojo)) {
                    val rand = Random()
                    val longitudtext1 = Random().nextInt(6-2) +2
                    val longitudcolor1 = rand.nextInt(6 - 2) + 2
                    when (longitudtext1) {
                        2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                        3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                        4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                        5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                    }

                    when (longitudcolor1) {
                        2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                        3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                        4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                        5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                    }
                    val cuenta = intent.getIntExtra("contarlvl8", 0)
                    val contador = cuenta + 1
                    intent.putExtra("contarlvl8", contador)
                    findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + contador
                    val tota = ("Cuenta:$cuenta,Color:$longitudcolor1, Text:$longitudtext1")
                    println(tota)
                }
            }
        })

        // button5 answers the green word; its locals are numbered 2, but they follow the same path
        // as the other buttons.
        findViewById<Button>(R.id.button5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<Button>(R.id.btnfalse).text == getString(R.string.Verde)) {
                    val rand = Random()
                    val longitudtext2 = Random().nextInt(6-2) +2
                    val longitudcolor2 = rand.nextInt(6 - 2) + 2


                    when (longitudtext2) {
                        2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                        3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                        4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                        5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                    }

                    when (longitudcolor2) {
                        2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                        3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                        4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                        5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                    }
                    val cuenta = intent.getIntExtra("contarlvl8", 0)
                    val contador = cuenta + 1
                    intent.putExtra("contarlvl8", contador)
                    findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + contador
                    val tota = ("Cuenta:$cuenta,Color:$longitudcolor2, Text:$longitudtext2")
                    println(tota)
                }
            }
        })
        // startcrono makes this button and the restart button visible and enabled at zero.
        findViewById<Button>(R.id.btnSelecNiveles).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Niveles::class.java)
            }
        })

        // Restart hands this same class to startActivity rather than resetting the views in place.
        findViewById<Button>(R.id.btnRestartLvl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Nivel_8::class.java)
            }
        })

        // Blanks the countdown text before the intro appears.
        findViewById<TextView>(R.id.txtcronostart).setText("  ")
        // After one second, the intro shows the level explanation and the record read at
        // construction, and only then is it enabled for the tap that starts the countdown.
        handler.postDelayed({
            findViewById<TextView>(R.id.txtprincipio).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.txtprincipio).setText(
                getString(R.string.explicacion_lvl_8) + "\n"+"\n"+
                        getString(R.string.Record) + recordlvl8 + "\n"+"\n"+
                        getString(R.string.pulsar_para_continuar)
            )
            findViewById<TextView>(R.id.txtprincipio).setEnabled(true)
        }, 1000L)

        // Tapping the intro text starts a 3-2-1 countdown, then the timer and the colour buttons
        findViewById<TextView>(R.id.txtprincipio).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.txtprincipio).setVisibility(View.INVISIBLE)

                // Disabling the intro right away stops a second tap from starting another
                // countdown chain on the same handler.
                findViewById<TextView>(R.id.txtprincipio).setEnabled(false)
                findViewById<TextView>(R.id.txtprincipio).setText(" ")
                // Each nested post waits delay1, so at 1000 ms the text shows 3 at one second, 2
                // at two, 1 at three, and the round starts at four seconds.
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcronostart).setText(" 3 ")
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcronostart).setText(" 2 ")
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcronostart).setText(" 1 ")
                            handler.postDelayed({
                                findViewById<TextView>(R.id.txtcronostart).setText("  ")
                                // The timer starts and the four buttons are enabled in the same
                                // runnable, so presses become possible exactly when 10 is shown.
                                startcrono()
                                findViewById<Button>(R.id.button2).isEnabled = true
                                findViewById<Button>(R.id.button3).isEnabled = true
                                findViewById<Button>(R.id.button4).isEnabled = true
                                findViewById<Button>(R.id.button5).isEnabled = true
                            }, delay1)
                        }, delay1)
                    }, delay1)
                }, delay1)
            }
        })
    }

    /**
     * Shows 10 at once, then steps down by one on each of ten nested posts, reaching 0 after ten
     * seconds at 1000 ms. Each post is queued only when the previous one runs, so clearing the
     * handler at any point stops the rest of the chain.
     */
    fun startcrono() {
        findViewById<TextView>(R.id.txtcrono).setText(" 10 ")
        handler.postDelayed({
            findViewById<TextView>(R.id.txtcrono).setText(" 9 ")
            handler.postDelayed({
                findViewById<TextView>(R.id.txtcrono).setText(" 8 ")
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcrono).setText(" 7 ")
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcrono).setText(" 6 ")
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcrono).setText(" 5 ")
                            handler.postDelayed({
                                findViewById<TextView>(R.id.txtcrono).setText(" 4 ")
                                handler.postDelayed({
                                    findViewById<TextView>(R.id.txtcrono).setText(" 3 ")
                                    handler.postDelayed({
                                        findViewById<TextView>(R.id.txtcrono).setText(" 2 ")
                                        handler.postDelayed({
                                            findViewById<TextView>(R.id.txtcrono).setText(" 1 ")
                                            handler.postDelayed({
                                                // At zero, the result and navigation controls appear
                                                // and the colour buttons are disabled before ganar
                                                // reads the count, so the judged score cannot change
                                                // afterwards.
                                                findViewById<TextView>(R.id.txtcrono).setText(" 0 ")
                                                findViewById<TextView>(R.id.txtResult).setVisibility(View.VISIBLE)
                                                findViewById<Button>(R.id.btnRestartLvl).setVisibility(View.VISIBLE)
                                                findViewById<Button>(R.id.btnSelecNiveles).setVisibility(View.VISIBLE)
                                                findViewById<Button>(R.id.btnRestartLvl).setEnabled(true)
                                                findViewById<Button>(R.id.btnSelecNiveles).setEnabled(true)
                                                findViewById<Button>(R.id.button2).isEnabled = false
                                                findViewById<Button>(R.id.button3).isEnabled = false
                                                findViewById<Button>(R.id.button4).isEnabled = false
                                                findViewById<Button>(R.id.button5).isEnabled = false
                                                ganar()
                                            }, delay1)
                                        }, delay1)
                                    }, delay1)
                                }, delay1)
                            }, delay1)
                        }, delay1)
                    }, delay1)
                }, delay1)
            }, delay1)
        }, delay1)
    }

    /**
     * Judges the finished round from the "contarlvl8" extra. The branches are checked in order: 25
     * or more passes first (storing a better score as the record). The record branch runs only
     * below 25, and the "one short" message only applies when no new record was set.
     */
    fun ganar() {
        // A round with no correct press never set the extra, so it reads as 0.
        val cuenta = intent.getIntExtra("contarlvl8", 0)
        // Presses still needed to reach 25, e.g. 18 gives 7. It goes negative above 25, but it is
        // shown only in the below-25 branches.
        val quedacuenta = 25  - cuenta
        if (cuenta >= 25) {
            findViewById<TextView>(R.id.txtResult).setText(
                getString(R.string.puntuación)  +
                        cuenta + "\n"   + getString(R.string.Nivel_pasado)+ "\n"
                        + getString(R.string.tocar_siguiente_nivel)
            )
            // The tap-to-advance listener is attached one delay1 later, so a tap landing just as
            // the timer ends does not jump straight to the next level.
            handler.postDelayed({
                findViewById<TextView>(R.id.txtResult).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        startActivity(Nivel_9::class.java)
                    }
                })
            }, delay1)
            // Marks this level as passed under nivelEight each time 25 or more is reached.
            preferencias!!.edit().putInt("nivelEight", 1).apply()
            // Compared with the record read at construction; e.g. with a record of 27, a score of
            // 30 stores 30, while 26 leaves it unchanged.
            if (cuenta > recordlvl8) preferencias!!.edit().putInt("recordlvl8", cuenta).apply()

        } else if(cuenta > recordlvl8) {
            // Scores under 25 land here only when they beat the record; e.g. with a record of 12,
            // a score of 15 stores 15 and shows it as the new record.
            preferencias!!.edit().putInt("recordlvl8", cuenta).apply()
            // Updating the field makes the message show the new value, and any later comparison in
            // this activity uses it.
            recordlvl8 = cuenta
            findViewById<TextView>(R.id.txtResult).setText(getString(R.string.puntuación) +
                        cuenta +
                        "\n" +
                        getString(R.string.nuevo_record) +
                        "\n" +
                        getString(R.string.Record) +
                        recordlvl8
            )


        } else if (quedacuenta == 1) {
            // Reached with 24 presses that did not beat the record, since 25 - 24 is 1; this uses
            // the singular message text.
            findViewById<TextView>(R.id.txtResult).setText(
                getString(R.string.puntuación)+
                        cuenta +
                        getString(R.string.se_ha_quedado_a) +
                        quedacuenta +
                        getString(R.string.mensaje_resta_1)+
                        "\n" +
                        getString(R.string.sigue_intentando)
            )

        }
        else {
            // Covers any other score below 25 without a new record, e.g. 20 shows that the player
            // fell 5 short.
            findViewById<TextView>(R.id.txtResult).setText(
                getString(R.string.puntuación) +
                        cuenta +
                        "\n" +
                        getString(R.string.se_ha_quedado_a) +
                        quedacuenta +
                        "\n" +
                        getString(R.string.sigue_intentando)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending runnable on the handler, so no countdown step, timer
        // tick or ganar call runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
