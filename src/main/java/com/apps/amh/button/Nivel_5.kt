/*
 * Runs one timed tapping level. After an intro text and a 3-2-1 lead-in, the player has ten
 * seconds to tap a red button that jumps to a random position on every tap. The tap total then
 * decides between a pass, a new record or a shortfall message. Tapping the intro starts the
 * lead-in, which calls startcrono; its ten nested one-second steps end in fin, and fin calls ganar
 * to score. All timing goes through one Handler, and the end flag is shared by the ticks, fin and
 * the background listener, while the tap total travels through the intent extra contarlvl5.
 */
package com.apps.amh.button

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import java.util.Random

class Nivel_5 : AppCompatActivity() {
    /**
     * Best stored score for this level, read from key recordlvl5 with 0 when absent; ganar
     * compares each round against it and the intro text shows it.
     */
    var recordlvl5 = preferencias!!.getInt("recordlvl5", 0)
    var end = false
    /**
     * Number the next tap will get; the post-increment in the tap listener makes the first tap
     * count 1.
     */
    var cuenta = 1
    /**
     * Milliseconds per lead-in and timer step; the lead-in takes four steps and the timer ten, so
     * with 1000 the button is live from 4 s to 14 s after the intro tap.
     */
    var delay1: Long = 1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles__jugar)

        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        // The button stays disabled until the lead-in finishes, so taps during the intro or
        // countdown add nothing to the total.
        this.findViewById<View>(R.id.btnRojo).isEnabled = false

        // end makes the pending ticks display " 0 ", and fin() runs only once per round.
        this.findViewById<View>(R.id.background).setOnClickListener { fin()
            end = true}

        this.findViewById<View>(R.id.btnRojo).setOnClickListener {
            var x: Int
            var y: Int
            // count is the total including this tap, not the number the next tap will get.
            val count = cuenta++
            val randomX = Random()
            val randomY = Random()

            // The two branches are exact opposites: the button goes to a random spot from 0–699 by
            // 0–1499 when txtcronostart is disabled, and from 0–1299 by 0–1699 otherwise.
            if (!findViewById<TextView>(R.id.txtcronostart).isEnabled) {
                x = randomX.nextInt(700) + 0
                y = randomY.nextInt(1500) + 0
                findViewById<View>(R.id.btnRojo).x = x.toFloat()
                findViewById<View>(R.id.btnRojo).y = y.toFloat()
            } else if (findViewById<TextView>(R.id.txtcronostart).isEnabled) {
                x = randomX.nextInt(1300) + 0
                y = randomY.nextInt(1700) + 0
                findViewById<View>(R.id.btnRojo).x = x.toFloat()
                findViewById<View>(R.id.btnRojo).y = y.toFloat()
            }
            findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + count
            // Writing the running total into the intent puts it where ganar reads it; with no taps
            // the extra is absent and ganar gets 0.
            intent.putExtra("contarlvl5", count)
        }

        // fin() is what makes this and the restart button visible and enabled at round end.
        this.findViewById<View>(R.id.btnSelecNiveles).setOnClickListener {
            startActivity(this@Nivel_5, Niveles::class.java)
        }

        this.findViewById<View>(R.id.btnRestartLvl).setOnClickListener {
            startActivity(this@Nivel_5, Nivel_5::class.java)
        }
        findViewById<TextView>(R.id.txtcronostart).text = "  "


        // The intro appears one second after creation and shows the current record; enabling it
        // lets the tap handled below start the lead-in.
        handler.postDelayed({
            findViewById<View>(R.id.txtprincipio).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtprincipio).text =
                getString(R.string.lvl_5_explicación) + "\n\n" +
                        getString(R.string.Record) + recordlvl5 + "\n\n" +
                        getString(R.string.pulsar_para_continuar)
            findViewById<TextView>(R.id.txtprincipio).isEnabled = true
        }, 1000)

        findViewById<TextView>(R.id.txtprincipio).setOnClickListener {
            // Disabling the intro again stops a second tap from starting another lead-in chain.
            findViewById<TextView>(R.id.txtprincipio).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txtprincipio).isEnabled = false
            findViewById<TextView>(R.id.txtprincipio).text = " "
            // Each step is posted from inside the previous one, so the lead-in shows 3 at 1 s, 2
            // at 2 s and 1 at 3 s, then starts the timer at 4 s after the tap.
            handler.postDelayed({
                findViewById<TextView>(R.id.txtcronostart).text = " 3 "
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcronostart).text = " 2 "
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcronostart).text = " 1 "
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcronostart).text = "  "
                            startcrono()
                            findViewById<View>(R.id.btnRojo).isEnabled = true
                        }, delay1)
                    }, delay1)
                }, delay1)
            }, delay1)
        }

    }


    fun startcrono() {
        // Clearing end starts the round fresh; each tick reads end when it fires, so setting it
        // mid-round turns every later tick into " 0 ".
        end = false

        if (end) {
            findViewById<TextView>(R.id.txtcrono).text = " 0 "
        } else {
            findViewById<TextView>(R.id.txtcrono).text = " 10 "
        }

        // Ten nested steps show 9 at 1 s down to 1 at 9 s, then call fin() at 10 s, which returns
        // at once if the round already ended.
        handler.postDelayed({
            when {
                end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                else ->     findViewById<TextView>(R.id.txtcrono).text = " 9 "
            }
            handler.postDelayed({
                when {
                    end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                    else ->     findViewById<TextView>(R.id.txtcrono).text = " 8 "
                }
                handler.postDelayed({
                    when {
                        end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                        else ->     findViewById<TextView>(R.id.txtcrono).text = " 7 "
                    }
                    handler.postDelayed({
                        when {
                            end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                            else ->     findViewById<TextView>(R.id.txtcrono).text = " 6 "
                        }
                        handler.postDelayed({
                            when {
                                end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                else ->     findViewById<TextView>(R.id.txtcrono).text = " 5 "
                            }
                            handler.postDelayed({
                                when {
                                    end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                    else ->     findViewById<TextView>(R.id.txtcrono).text = " 4 "
                                }
                                handler.postDelayed({
                                    when {
                                        end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                        else ->     findViewById<TextView>(R.id.txtcrono).text = " 3 "
                                    }
                                    handler.postDelayed({
                                        when {
                                            end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                            else ->     findViewById<TextView>(R.id.txtcrono).text = " 2 "
                                        }
                                        handler.postDelayed({
                                            when {
                                                end ->      findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                                else ->     findViewById<TextView>(R.id.txtcrono).text = " 1 "
                                            }
                                            handler.postDelayed({
                                                fin()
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

    fun fin() {
        // The guard lets only the first caller, the timer's last step or a background tap, show
        // the results and score the round.
        if (end) return
        end = true
        findViewById<TextView>(R.id.txtcrono).text = " 0 "
        findViewById<View>(R.id.txtResult).visibility = View.VISIBLE
        findViewById<View>(R.id.btnRestartLvl).visibility = View.VISIBLE
        findViewById<View>(R.id.btnSelecNiveles).visibility = View.VISIBLE
        findViewById<View>(R.id.btnRestartLvl).isEnabled = true
        findViewById<View>(R.id.btnSelecNiveles).isEnabled = true
        // Disabling the button freezes the tap total before ganar reads it.
        findViewById<View>(R.id.btnRojo).isEnabled = false
        ganar()
    }

    fun ganar() {
        val count = intent.getIntExtra("contarlvl5", 0)
        // diff is how many taps short of the pass mark of 25. In the last two branches count is
        // below 25, so diff is at least 1; for example, 18 taps with a record of 20 gives 7.
        val diff = 25 - count
        // Order matters: a pass is checked before the record, so a score of 25 or more shows the
        // pass message (a better one is still stored as the record), and a new record of 24 shows
        // the record message instead of the "1 short" one.
        when {
            count >= 25 -> {
                findViewById<TextView>(R.id.txtResult).text =
                    getString(R.string.puntuación) + count +
                            "\n" + getString(R.string.Nivel_pasado) +
                            "\n" + getString(R.string.tocar_siguiente_nivel)
                // The listener is attached one second late, so a tap within the first second after
                // the result appears does not open the next level.
                handler.postDelayed({findViewById<TextView>(R.id.txtResult).setOnClickListener {
                    startActivity(this@Nivel_5, Nivel_6::class.java)}
                }, delay1)

                // A pass stores 1 under nivelFive; the record is written only when strictly higher
                // than the stored one.
                preferencias!!.edit().putInt("nivelFive", 1).apply()
                if (count > recordlvl5) preferencias!!.edit().putInt("recordlvl5", count).apply()
            }

            count > recordlvl5 -> {
                preferencias!!.edit().putInt("recordlvl5", count).apply()
                recordlvl5 = count
                findViewById<TextView>(R.id.txtResult).text =
                    getString(R.string.puntuación) + count +
                            "\n" + getString(R.string.nuevo_record) +
                            "\n" + getString(R.string.Record) + recordlvl5
            }

            // Only a total of exactly 24 that is not a new record lands here, and it uses the
            // mensaje_resta_1 text after the shortfall.
            diff == 1 -> findViewById<TextView>(R.id.txtResult).text =
                getString(R.string.puntuación) + count +
                        getString(R.string.se_ha_quedado_a) + diff + getString(R.string.mensaje_resta_1) +
                        "\n" + getString(R.string.sigue_intentando)
            else -> findViewById<TextView>(R.id.txtResult).text =
                getString(R.string.puntuación) + count +
                        "\n" + getString(R.string.se_ha_quedado_a) + diff +
                        "\n" + getString(R.string.sigue_intentando)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so whichever nested chain is in flight
        // stops instead of touching the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }
}
