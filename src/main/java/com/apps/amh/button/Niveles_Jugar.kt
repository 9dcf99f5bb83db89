/*
 * Runs a timed tapping level. After an intro card and a 3-2-1 countdown, a button jumps to a
 * random spot on each tap for ten seconds, and the tap total decides the result. Control moves
 * through chained Handler posts: onCreate shows the intro, a tap on it starts the countdown, the
 * countdown calls startcrono, and startcrono's last tick calls si25toques. The tap count travels
 * between the click listener and si25toques as an extra on the activity's own intent. The best
 * score is kept in the shared preferences object, which si25toques writes.
 */
package com.apps.amh.button

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView

import java.util.Random

/**
 * Turns off lint's WrongConstant check, which would otherwise flag the raw integer visibility
 * values set in startcrono.
 */
@SuppressLint("WrongConstant")
class Niveles_Jugar : AppCompatActivity() {

    /**
     * Best score for this level, read when the activity object is created. Only the new-record
     * branch of si25toques updates it in memory.
     */
    var recordlvl1: Int = preferencias!!.getInt("recordlvl1",0)
    /**
     * Next tap number. Because it starts at 1, the post-increment value in the click listener
     * equals the number of taps so far.
     */
    var cuenta:Int = 1
    /**
     * Step in milliseconds for every tick of both countdowns and for the wait before a passed
     * result becomes tappable, so changing it rescales all of them together.
     */
    var delay1 : Long = 1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles__jugar)

        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        val btnStart: Button = findViewById(R.id.btnRojo)
        // Stays disabled until the 3-2-1 countdown ends, so taps during the intro are not counted.
        btnStart.isEnabled = false


        findViewById<Button>(R.id.btnRojo).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {


                // Post-increment: on the third tap cuenta goes from 3 to 4 and cuentaAnterior is
                // 3, which is the number shown and saved.
                val cuentaAnterior = cuenta++

                val random = Random()
                val random2 = Random()


                val txtcronostart = findViewById<TextView>(R.id.txtcronostart)
                // The range for the new position depends on whether txtcronostart is enabled. When
                // it is disabled, nextInt(700) and nextInt(1500) give x in 0..699 and y in
                // 0..1499; otherwise x is in 0..1299 and y in 0..1699.
                if (txtcronostart.isEnabled == false) {

                    val x = random2.nextInt(700 - 0) + 0
                    val y = random.nextInt(1500 - 0) + 0
                    findViewById<Button>(R.id.btnRojo).x =x.toFloat()
                    findViewById<Button>(R.id.btnRojo).y =y.toFloat()
                } else {
                        if (txtcronostart.isEnabled == true) {
                            val x = random2.nextInt(1300 - 0) + 0
                            val y = random.nextInt(1700 - 0) + 0
                            findViewById<Button>(R.id.btnRojo).x =x.toFloat()
                            findViewById<Button>(R.id.btnRojo).y =y.toFloat()
                        }
                    }

                    val txtActual = findViewById<TextView>(R.id.txtActual)
                    txtActual.text = getString(R.string.Actual) + cuentaAnterior

                    // Stores the running total on this activity's intent, which is where
                    // si25toques reads it back. With no taps the extra is absent and is read as 0.
                    intent.putExtra("contarlvl1", cuentaAnterior)
                    //me crea un int para haber si llega a los 25 toques y pasarte el nivel
            }
        })

        findViewById<Button>(R.id.btnSelecNiveles).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Niveles::class.java)
            }
        })

        val btnRestart: Button = findViewById(R.id.btnRestartLvl)
        btnRestart.setOnClickListener {
            startActivity(Niveles_Jugar::class.java) }

        // Cleared at start; the 3-2-1 countdown later writes into this same view.
        val txtcrono:TextView= findViewById(R.id.txtcronostart)
        txtcrono.text = "  "


        // One second after creation, the intro card appears with the current record and becomes
        // tappable.
        handler.postDelayed({

            findViewById<TextView>(R.id.txtprincipio).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtprincipio).text = getString(R.string.lvl_1_explicación) + "\n\n" +
                    getString(R.string.Record) + recordlvl1 + "\n\n" + getString(R.string.pulsar_para_continuar)
            findViewById<TextView>(R.id.txtprincipio).isEnabled = true

        },1000)

        // Tapping the card hides and disables it, then schedules the countdown: " 3 " after one
        // delay1, " 2 " after two, " 1 " after three. After four, the text clears, the ten-second
        // clock starts and the moving button is enabled.
        findViewById<TextView>(R.id.txtprincipio).setOnClickListener {

            findViewById<TextView>(R.id.txtprincipio).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txtprincipio).isEnabled = false
            findViewById<TextView>(R.id.txtprincipio).text = " "


            handler.postDelayed({

                val txtecanta : TextView = findViewById(R.id.txtcronostart)
                txtecanta.text = " 3 "

                //CRONO START


                handler.postDelayed({

                    val txtecanta : TextView = findViewById(R.id.txtcronostart)
                    txtecanta.text = " 2 "

                    handler.postDelayed({

                        val txtecanta : TextView = findViewById(R.id.txtcronostart)
                        txtecanta.text = " 1 "

                        handler.postDelayed({

                            val txtecanta : TextView = findViewById(R.id.txtcronostart)

                            txtecanta.text = "  "

                            startcrono()

                            val btnRojo: Button = findViewById(R.id.btnRojo)
                            btnRojo.isEnabled = true

                        },delay1)
                    },delay1)
                },delay1)
            },delay1)
        }

    }//FINaL onCreate

    fun startcrono(){

        //CRONO

        val txtCrono:TextView= findViewById(R.id.txtcrono)
        // Each nested post fires delay1 after the one before it, so with 1000 ms the display
        // reaches " 0 " ten seconds after this call.
        txtCrono.text = " 10 "

        handler.postDelayed({

            txtCrono.text = " 9 "

            handler.postDelayed({

                txtCrono.text = " 8 "

                handler.postDelayed({

                    txtCrono.text = " 7 "

                    handler.postDelayed({

                        txtCrono.text = " 6 "

                        handler.postDelayed({

                            txtCrono.text = " 5 "

                            handler.postDelayed({

                                txtCrono.text = " 4 "

                                handler.postDelayed({
                                    txtCrono.text = " 3 "

                                    handler.postDelayed({
                                        txtCrono.text = " 2 "

                                        handler.postDelayed({
                                            txtCrono.text = " 1 "

                                            handler.postDelayed({

                                                txtCrono.text = " 0 "

                                                // At zero, the result and navigation controls are
                                                // shown and enabled and the moving button is
                                                // disabled, so the final count is fixed before the
                                                // result is worked out.
                                                val txtResult: TextView = findViewById(R.id.txtResult)
                                                txtResult.visibility = 1

                                                val btnRestart: Button = findViewById(R.id.btnRestartLvl)
                                                btnRestart.visibility = 1

                                                val btnselNivel: Button =
                                                    findViewById(R.id.btnSelecNiveles)
                                                btnselNivel.visibility = 1

                                                val btnRestart2: Button = findViewById(R.id.btnRestartLvl)
                                                btnRestart2.isEnabled = true

                                                val btnselNivel2: Button =
                                                    findViewById(R.id.btnSelecNiveles)
                                                btnselNivel2.isEnabled = true

                                                val btnStart2: Button = findViewById(R.id.btnRojo)
                                                btnStart2.isEnabled = false


                                                si25toques()
                                            }, delay1)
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

    /**
     * Picks the result message from the tap count. The branches are checked in order, so a pass
     * wins over a new record. Example: 18 taps with a record of 20 gives resta 7 and the last
     * branch. 24 taps with a record of 20 counts as a new record, not the one-short message.
     */
    fun si25toques(){

        val contar = intent.getIntExtra("contarlvl1",0)

        val resta = 25-contar


        if (contar >= 25){
            val txtResult: TextView = findViewById(R.id.txtResult)
            txtResult.text = getString(R.string.puntuación) + contar + "\n" +
                    getString(R.string.Nivel_pasado) +
                    "\n" + getString(R.string.tocar_siguiente_nivel)
            // The Nivel_2 link is attached one delay1 after the result appears, so a tap in that
            // first moment does nothing.
            handler.postDelayed({
                findViewById<TextView>(R.id.txtResult).setOnClickListener {
                    startActivity(Nivel_2::class.java)
                }
            },delay1)

            // The level-passed flag is written only on a pass; a better score is also stored as
            // the record.
            preferencias!!.edit().putInt("nivelOne", 1).apply()
            if (contar > recordlvl1) preferencias!!.edit().putInt("recordlvl1", contar).apply()
        }

        else if (contar > recordlvl1){

            preferencias!!.edit().putInt("recordlvl1",contar).apply()

            // Keeps the in-memory record in step with the stored one, so the message below shows
            // the new value.
            recordlvl1 = contar

            val txtResult: TextView = findViewById(R.id.txtResult)
            txtResult.text = getString(R.string.puntuación) + contar + "\n" +
                    getString(R.string.nuevo_record)+ "\n" + getString(R.string.Record) + recordlvl1
        }

        else if (resta == 1){

            // Reached only at exactly 24 taps without a new record, and uses the message string
            // for a shortfall of one.
            val txtResult: TextView = findViewById(R.id.txtResult)
            txtResult.text = getString(R.string.puntuación) + contar + getString(R.string.se_ha_quedado_a) + resta + getString(R.string.mensaje_resta_1) + "\n" +
                        getString(R.string.sigue_intentando)

        }

        else{

            val txtResult: TextView = findViewById(R.id.txtResult)
            // Covers any other count below the record, including zero taps, where resta is 25.
            txtResult.text = getString(R.string.puntuación) + contar + "\n" + getString(R.string.se_ha_quedado_a) + resta + "\n" +
                    getString(R.string.sigue_intentando)

        }



    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token matches every entry, so all countdown steps still queued are dropped at
        // once.
        handler.removeCallbacksAndMessages(null)
    }
}
