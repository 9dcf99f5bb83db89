/*
 * Runs a timed tapping level: an intro card shows the stored best score, and tapping it starts a
 * 3-2-1 countdown, then a 10-second timer during which each tap on the red button raises a counter
 * and moves the button to a random spot. Every timed step goes through one shared handler, as a
 * chain of callbacks that each post the next step. The current count travels through the
 * activity's intent extra "contarlvl6", and ganar reads it back when the timer reaches 0 to pick
 * the result message and update the stored preferences.
 */
package com.apps.amh.button

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.util.Random

class Nivel_6 : AppCompatActivity() {

    /**
     * Read when the activity object is built, before onCreate runs, from the shared preferencias;
     * 0 when no record is stored yet.
     */
    var recordlvl6 = preferencias!!.getInt("recordlvl6",0)
    /**
     * Next value a tap reports; it starts at 1, so the first tap shows and stores 1.
     */
    var cuenta = 1
    /**
     * Step length in milliseconds for both countdowns and for the delay before the result becomes
     * tappable.
     */
    var delay1 : Long = 1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles__jugar)
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)
        val btnRojo : Button = findViewById(R.id.btnRojo)
        // The button stays disabled until the 3-2-1 countdown finishes, so taps made before the
        // timer starts are not counted.
        btnRojo.isEnabled = false

        findViewById<Button>(R.id.btnSelecNiveles).setOnClickListener{
            startActivity(Niveles::class.java)
        }
        findViewById<Button>(R.id.btnRestartLvl).setOnClickListener {
            startActivity(Nivel_6::class.java)
        }

        val txtcronostart : TextView = findViewById(R.id.txtcronostart)
        txtcronostart.text = "  "
        // The intro card appears one second after the screen opens, showing the explanation and
        // the current value of recordlvl6.
        handler.postDelayed ({
            val txtprincipio : TextView = findViewById(R.id.txtprincipio)
            txtprincipio.visibility = View.VISIBLE
            txtprincipio.text = getString(R.string.explicación_lvl_6) + "\n\n" + getString(
                R.string.Record
            ) + recordlvl6 + "\n\n" + getString(R.string.pulsar_para_continuar)
            txtprincipio.isEnabled = true
        }, 1000L)


        findViewById<Button>(R.id.btnRojo).setOnClickListener {
                 val txtActual : TextView = findViewById(R.id.txtActual)
                 // Post-increment hands this tap the old value: the third tap gets 3 and leaves
                 // cuenta at 4.
                 val cuentaActual = cuenta++
                 txtActual.text = getString(R.string.Actual) + cuentaActual
                 // The running count is kept in the intent rather than read from cuenta, because
                 // ganar takes its score from this extra.
                 intent.putExtra("contarlvl6",cuentaActual)

                 // Move the button to a random position after a random delay
                 val espera = Random().nextInt(1900) + 100
                 // espera ranges from 100 to 1999 ms, so a button already moved earlier may still
                 // jump after the timer hits 0, because these callbacks are not cancelled there.
                 handler.postDelayed({
                     val randomX = Random()
                     val randomY = Random()
                     val txtcronostart : TextView = findViewById(R.id.txtcronostart)
                     // While txtcronostart is disabled, the position is drawn from 0..699 by
                     // 0..1499 pixels; otherwise it is drawn from the wider 0..1299 by 0..1699.
                     if(!txtcronostart.isEnabled){
                         val x = randomX.nextInt(700) +0
                         val y = randomY.nextInt(1500) +0
                         btnRojo.x = x.toFloat()
                         btnRojo.y = y.toFloat()
                     } else if(txtcronostart.isEnabled) {
                         val x = randomX.nextInt(1300) + 0
                         val y = randomY.nextInt(1700) + 0
                         btnRojo.x = x.toFloat()
                         btnRojo.y = y.toFloat()
                     }
                 },espera.toLong())

             }
            findViewById<TextView>(R.id.txtprincipio).setOnClickListener {
                findViewById<TextView>(R.id.txtprincipio).visibility = View.INVISIBLE
                // Disabling the card keeps a second tap from starting another countdown chain.
                findViewById<TextView>(R.id.txtprincipio).isEnabled = false
                findViewById<TextView>(R.id.txtprincipio).text = " "

                // 3-2-1 countdown before the level starts
                handler.postDelayed ({
                    findViewById<TextView>(R.id.txtcronostart).text = " 3 "
                    handler.postDelayed ({
                        findViewById<TextView>(R.id.txtcronostart).text = " 2 "
                        handler.postDelayed ({
                            findViewById<TextView>(R.id.txtcronostart).text = " 1 "
                            handler.postDelayed ({
                                findViewById<TextView>(R.id.txtcronostart).text = "  "
                                btnRojo.isEnabled = true
                                startcrono()
                            }, delay1)
                        }, delay1)
                    }, delay1)
                }, delay1)
            }

    }
 fun startcrono() {

     // Ten nested steps of delay1 each bring the display from 10 to 0 after 10 seconds, when the
     // round ends.
     findViewById<TextView>(R.id.txtcrono).text = " 10 "
     handler.postDelayed ({
         findViewById<TextView>(R.id.txtcrono).text = " 9 "
         handler.postDelayed ({
             findViewById<TextView>(R.id.txtcrono).text = " 8 "
             handler.postDelayed ({
                 findViewById<TextView>(R.id.txtcrono).text = " 7 "
                 handler.postDelayed ({
                     findViewById<TextView>(R.id.txtcrono).text = " 6 "
                     handler.postDelayed ({
                         findViewById<TextView>(R.id.txtcrono).text = " 5 "
                         handler.postDelayed ({
                             findViewById<TextView>(R.id.txtcrono).text = " 4 "
                             handler.postDelayed ({
                                 findViewById<TextView>(R.id.txtcrono).text = " 3 "
                                 handler.postDelayed ({
                                     findViewById<TextView>(R.id.txtcrono).text = " 2 "
                                     handler.postDelayed ({
                                         findViewById<TextView>(R.id.txtcrono).text = " 1 "
                                         handler.postDelayed ({
                                             findViewById<TextView>(R.id.txtcrono).text = " 0 "
                                             findViewById<TextView>(R.id.txtResult).visibility = View.VISIBLE
                                             findViewById<Button>(R.id.btnRestartLvl).visibility = View.VISIBLE
                                             findViewById<Button>(R.id.btnSelecNiveles).visibility = View.VISIBLE
                                             findViewById<Button>(R.id.btnRestartLvl).isEnabled = true
                                             findViewById<Button>(R.id.btnSelecNiveles).isEnabled = true
                                             // Disabling the button here is what stops counting;
                                             // ganar then reads whatever count the last accepted
                                             // tap stored.
                                             findViewById<Button>(R.id.btnRojo).isEnabled = false
                                             findViewById<Button>(R.id.btnRojo).visibility = View.VISIBLE

                                             ganar()
                                         },delay1)
                                     },delay1)
                                 },delay1)
                             },delay1)
                         },delay1)
                     },delay1)
                 },delay1)
             },delay1)
         },delay1)
     },delay1)
 }

    fun ganar(){
        val cuentalvl6 = intent.getIntExtra("contarlvl6",0)
        // How many taps were still needed; for example, a score of 25 gives faltan 15.
        val faltan =  40 - cuentalvl6
        // Reaching 40 passes the level and sets nivelSix to 1, and stores a better score as
        // recordlvl6.
        if(cuentalvl6 >= 40 ){
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + cuentalvl6 + "\n" + getString(
                R.string.Nivel_pasado
            ) + "\n" + getString(R.string.tocar_siguiente_nivel)
            // The result text only becomes a link to the next level one step after it is shown, so
            // a tap landing right at the end is ignored.
            handler.postDelayed ({
                findViewById<TextView>(R.id.txtResult).setOnClickListener {
                    startActivity(Nivel_7::class.java)
                }
            }, delay1)
            preferencias!!.edit().putInt("nivelSix",1).apply()
            // In this branch the stored record is updated but the recordlvl6 field is left as it
            // was.
            if (cuentalvl6 > recordlvl6) preferencias!!.edit().putInt("recordlvl6", cuentalvl6).apply()
        } else if(cuentalvl6 > recordlvl6){
            preferencias!!.edit().putInt("recordlvl6",cuentalvl6).apply()
            recordlvl6 = cuentalvl6
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + cuentalvl6 + "\n" + getString(
                R.string.nuevo_record
            ) + "\n" + getString(R.string.Record) + recordlvl6

        }
        else if(faltan == 1){
            // Reached only for exactly 39 taps that do not beat the record.
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + cuentalvl6 + getString(
                R.string.se_ha_quedado_a
            ) + faltan + getString(R.string.mensaje_resta_1) + "\n" + getString(R.string.sigue_intentando)
        }
        else {
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + cuentalvl6 + "\n" +  getString(
                R.string.se_ha_quedado_a
            ) + faltan + "\n" + getString(R.string.sigue_intentando)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending callback of the countdowns, the move delays and the
        // result link, so none runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }
}
