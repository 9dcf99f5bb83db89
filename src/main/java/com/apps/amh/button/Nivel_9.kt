/*
 * Runs one timed tapping round: after an intro and a 3-2-1 countdown, the player has ten seconds
 * to tap two red buttons in turn, then the tally is judged. Every timed step is a delayed runnable
 * on one shared handler, nested so each step schedules the next, and onCreate starts the chain
 * that leads to startcrono and then ganar. The tap tally lives in the intent extra "contarlvl9",
 * and ganar reads it after both buttons are disabled. Results go to the "Preferencias" store as
 * "nivelNine" and "recordlvl9".
 */
package com.apps.amh.button

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView

class Nivel_9  : AppCompatActivity(){
    /**
     * Length in milliseconds of each countdown and timer step, so the countdown lasts 4 steps and
     * the round 10 steps; changing it rescales both.
     */
    var delay1 : Long = 1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()
   /**
    * Read once when the activity object is built; later only the new-record branch of ganar writes
    * it back into this field.
    */
   var recordlvl9 = preferencias!!.getInt("recordlvl9", 0)
    /**
     * Sets up the listeners and starts the intro-to-countdown chain; the red buttons stay disabled
     * until that chain ends.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nivelesjugar_2_botones)
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)
        // Both red buttons start disabled so no taps count during the intro or the countdown.
        findViewById<Button>(R.id.btnRojo1).isEnabled = false
        findViewById<Button>(R.id.btnRojo2).isEnabled = false
        // The tap count is kept as an extra of this activity's intent
        findViewById<Button>(R.id.btnRojo1).setOnClickListener {
            // Tapping one button disables it and enables the other, so taps must alternate and
            // holding one button scores once.
            findViewById<Button>(R.id.btnRojo2).isEnabled = true
            findViewById<Button>(R.id.btnRojo1).isEnabled = false
            // Adds one to the stored tally, defaulting to 0: the first tap reads 0 and stores 1,
            // the next stores 2.
            val cont_actual = intent.getIntExtra("contarlvl9", 0) + 1
            intent.putExtra("contarlvl9",(cont_actual))
            findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + (cont_actual)
        }
        findViewById<Button>(R.id.btnRojo2).setOnClickListener {
            findViewById<Button>(R.id.btnRojo1).isEnabled = true
            findViewById<Button>(R.id.btnRojo2).isEnabled = false
            val cont_actual = intent.getIntExtra("contarlvl9", 0) + 1
            intent.putExtra("contarlvl9",(cont_actual))
            findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + (cont_actual)
        }
        // Passes the level list class to startActivity; like the restart button, it only becomes
        // usable once the result screen enables it at the end of the round.
        findViewById<Button>(R.id.btnSelecNiveles).setOnClickListener {
            startActivity(Niveles::class.java)
        }
        findViewById<Button>(R.id.btnRestartLvl).setOnClickListener {
            startActivity(Nivel_9::class.java)
        }
        // Clears the countdown label before the intro appears.
        findViewById<TextView>(R.id.txtcronostart).text = "  "
        // After one second, shows the intro with the explanation, the stored record and the
        // tap-to-continue prompt.
        handler.postDelayed({
            findViewById<TextView>(R.id.txtprincipio).visibility= View.VISIBLE
            findViewById<TextView>(R.id.txtprincipio).text = getString(R.string.explicación_lvl_9) + "\n" + "\n" + getString(R.string.Record) + (recordlvl9) + "\n" + "\n" + getString(R.string.pulsar_para_continuar)
            // Enabling the intro lets a tap reach the listener below, which starts the countdown.
            findViewById<TextView>(R.id.txtprincipio).isEnabled = true
        }, 1000)
        findViewById<TextView>(R.id.txtprincipio).setOnClickListener {
            findViewById<TextView>(R.id.txtprincipio).visibility = View.INVISIBLE
            // Disabled again at once so a second tap cannot start a second countdown chain on the
            // same handler.
            findViewById<TextView>(R.id.txtprincipio).isEnabled = false
            findViewById<TextView>(R.id.txtprincipio).text = " "
            // Four nested delay1 steps: "3" at 1 s, "2" at 2 s, "1" at 3 s, then at 4 s the label
            // clears and the round starts.
            handler.postDelayed({
                findViewById<TextView>(R.id.txtcronostart).text = " 3 "
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcronostart).text = " 2 "
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcronostart).text = " 1 "
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcronostart).text = "  "
                            startcrono()
                            // Both buttons are enabled, so the first tap of the round may hit
                            // either one.
                            findViewById<Button>(R.id.btnRojo1).isEnabled = true
                            findViewById<Button>(R.id.btnRojo2).isEnabled = true
                        }, delay1)
                    }, delay1)
                }, delay1)
            }, delay1)
        }
    }
            /**
             * Counts from 10 down to 0 with one nested delayed runnable per step; with delay1 at
             * 1000 the round ends 10 seconds after the call.
             */
            fun startcrono(){
                findViewById<TextView>(R.id.txtcrono).text = " 10 "
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcrono).text = " 9 "
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcrono).text = " 8 "
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcrono).text = " 7 "
                            handler.postDelayed({
                                findViewById<TextView>(R.id.txtcrono).text = " 6 "
                                handler.postDelayed({
                                    findViewById<TextView>(R.id.txtcrono).text = " 5 "
                                    handler.postDelayed({
                                        findViewById<TextView>(R.id.txtcrono).text = " 4 "
                                        handler.postDelayed({
                                            findViewById<TextView>(R.id.txtcrono).text = " 3 "
                                            handler.postDelayed({
                                                findViewById<TextView>(R.id.txtcrono).text = " 2 "
                                                handler.postDelayed({
                                                    findViewById<TextView>(R.id.txtcrono).text = " 1 "
                                                    handler.postDelayed({
                                                        findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                                        // At zero, shows the result text and the navigation
                                                        // buttons.
                                                        findViewById<TextView>(R.id.txtResult).visibility = View.VISIBLE
                                                        findViewById<Button>(R.id.btnRestartLvl).visibility = View.VISIBLE
                                                        findViewById<Button>(R.id.btnSelecNiveles).visibility = View.VISIBLE
                                                        findViewById<Button>(R.id.btnRestartLvl).isEnabled = true
                                                        findViewById<Button>(R.id.btnSelecNiveles).isEnabled = true
                                                        // The red buttons are disabled before ganar reads
                                                        // the tally, so the score is fixed when it is
                                                        // judged.
                                                        findViewById<Button>(R.id.btnRojo1).isEnabled = false
                                                        findViewById<Button>(R.id.btnRojo2).isEnabled = false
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
             * Only the first matching branch applies. A run of 25 or more passes, and a better one
             * is stored as the record. A run of 24 that beats the record shows the new-record text,
             * not the one-short text.
             */
            fun ganar() {
                    // la_resta is how many taps short of 25 the run was, for example 20 taps gives
                    // 5.
                    val cont_end = intent.getIntExtra("contarlvl9", 0)
                    val la_resta = 25 - cont_end
                    if (cont_end >= 25){
                        findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + (cont_end) + "\n" + getString(R.string.Nivel_pasado) + "\n" + getString(R.string.tocar_siguiente_nivel)
                        // The result text only becomes tappable one step after the result shows,
                        // so a stray tap at the end of the round does nothing; the tap passes this
                        // same level class to startActivity.
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtResult).setOnClickListener {
                                startActivity(Nivel_9::class.java)
                            }
                        }, delay1)
                        // Marks this level as passed in the preferences.
                        preferencias!!.edit().putInt("nivelNine", 1).apply()
                        // Writes only to the preferences; the recordlvl9 field keeps its old value
                        // in this branch.
                        if (cont_end > recordlvl9) preferencias!!.edit().putInt("recordlvl9", cont_end).apply()
                    }else if(cont_end > recordlvl9){
                        preferencias!!.edit().putInt("recordlvl9", cont_end).apply()
                        recordlvl9 = cont_end
                        findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación)  + (cont_end) + "\n" + getString(R.string.nuevo_record)+ "\n" + getString(R.string.Record) + (recordlvl9)

                    }else if (la_resta == 1){
                        findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + (cont_end) + getString(R.string.se_ha_quedado_a) + (la_resta) + getString(R.string.mensaje_resta_1)+ "\n" + getString(R.string.sigue_intentando)
                    }else {
                        // Any other short run, for example 20 taps against a record of 22, shows 5
                        // taps short.
                        findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + (cont_end) + "\n" + getString(R.string.se_ha_quedado_a) + (la_resta) +  "\n" + getString(R.string.sigue_intentando)
                    }
                }

    /**
     * Passing null removes every pending runnable on the handler, so no nested step runs after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
