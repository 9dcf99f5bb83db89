/*
 * Runs a timed tapping level. Tapping the intro text starts a 3-2-1 countdown, and then a ten-step
 * game clock. While the clock runs, two click listeners share the local flag btnrojo and pass
 * control back and forth between btnRojo and btnfalse. Each accepted tap raises cuenta and copies
 * it into the Intent extra "contarlvl2". When the clock reaches 0, both buttons are disabled and
 * si80toques reads that extra back, scores it against 80 and the stored record, and writes results
 * through preferencias. Every timed step is chained through the single handler, which is cleared
 * in onDestroy.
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
 * Lint's WrongConstant check is switched off for the whole class, so the plain integers passed to
 * setVisibility in startcrono are not flagged.
 */
@SuppressLint("WrongConstant")
class Nivel_2: AppCompatActivity() {


    /**
     * The pause between every step of both countdowns. Each postDelayed reads it when posting, so
     * at 1000 ms the start countdown takes 4 s after the tap and the game clock takes 10 s.
     */
    var delay1: Long = 1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()
    /**
     * The number of the next tap. It starts at 1, and each accepted tap saves the current value
     * before incrementing, so after n accepted taps the saved count is n.
     */
    var cuenta: Int = 1
    /**
     * The best score, read once when the instance is built from key "recordlvl2", with 0 when the
     * key is absent. It is shown in the intro text and compared and updated in si80toques.
     */
    var recordlvl2: Int = preferencias!!.getInt("recordlvl2", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles__jugar)
        // preferencias is assigned here, and the later reads and writes in si80toques go through
        // it.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)
        val btnRojo = findViewById<Button>(R.id.btnRojo)
        // Both play buttons stay disabled until the start countdown finishes; its last step
        // enables them.
        btnRojo.setEnabled(false)
        val btnfalse = findViewById<Button>(R.id.btnfalse)
        btnfalse.setEnabled(false)
        // btnprueba looks up the same btnfalse view, so this line makes the false button visible.
        val btnprueba = findViewById<Button>(R.id.btnfalse)
        btnprueba.setVisibility(View.VISIBLE)
        val forma: Random = Random()
        //Boton rojo
        var btnrojo: Boolean = true
        findViewById<Button>(R.id.btnRojo).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (btnrojo) {
                            //Nota: generar una forma aleatoria
                            val indice: Int = 0 + forma.nextInt(5)
                            var actual: Int = cuenta
                            cuenta++
                            getIntent().putExtra("contarlvl2", actual)
                            val txtActual = findViewById<TextView>(R.id.txtActual)
                            txtActual.setText(getString(R.string.Actual) + actual.toString())

                            when (indice) {
                                0 -> {
                                    findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtncuadrado)
                                    btnrojo = false
                                }
                                1 -> {
                                    findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtntriangulo)
                                    btnrojo = false
                                }
                                2 -> {
                                    findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnpentagono)
                                    btnrojo = false
                                }
                                3 -> {
                                    findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnrojo)
                                    btnrojo = true
                                }
                                4 -> {
                                    findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnrojo)
                                    btnrojo = true
                                }
                            }

                        }



                    }
                })
        //Boton falso
        findViewById<Button>(R.id.btnfalse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!btnrojo) {
                    // There are seven outcomes here instead of five. Values 0-2 show another shape
                    // (3 in 7), and 3-6 return to red (4 in 7). For example, indice 5 sets the red
                    // drawable on btnRojo and hands control back to the red-button listener.
                    val indice: Int = 0 + forma.nextInt(7)
                    var actual: Int = cuenta
                    cuenta++
                    getIntent().putExtra("contarlvl2", actual)
                    val txtActual = findViewById<TextView>(R.id.txtActual)
                    txtActual.setText(getString(R.string.Actual) + actual.toString())
                    when (indice) {
                        0 -> {
                            // Shapes are always drawn on btnRojo, not on the false button.
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtncuadrado)
                            btnrojo = false
                        }
                        1 -> {
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtntriangulo)
                            btnrojo = false
                        }
                        2 -> {
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnpentagono)
                            btnrojo = false
                        }
                        3 -> {
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnrojo)
                            btnrojo = true
                        }
                        4 -> {
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnrojo)
                            btnrojo = true
                        }
                        5 -> {
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnrojo)
                            btnrojo = true
                        }
                        6 -> {
                            findViewById<Button>(R.id.btnRojo).setBackgroundResource(R.drawable.animabtnrojo)
                            btnrojo = true
                        }
                    }
                }



            }
        })

        //de vuelta a niveles
        findViewById<Button>(R.id.btnSelecNiveles).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // startActivity is called with this activity and the target class, here Niveles.
                startActivity(this@Nivel_2, Niveles::class.java)
            }
        })

        //reiniciar nivel
        findViewById<Button>(R.id.btnRestartLvl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This launches Nivel_2 again. The new instance starts with cuenta at 1 and reads
                // the record again.
                startActivity(this@Nivel_2, Nivel_2::class.java)
            }
        })

        //cuenta atras de inicio 3 - 2 - 1 
        val txtRetroceso = findViewById<TextView>(R.id.txtcronostart)
        txtRetroceso.setText("  ")
        // handler is bound to the looper of the thread that built the activity, the main thread. The intro
        // text appears 1000 ms after onCreate.
        handler.postDelayed({
            val txtPrincipio = findViewById<TextView>(R.id.txtprincipio)
            txtPrincipio.setVisibility(View.VISIBLE)
            val txtPrincipio1 = findViewById<TextView>(R.id.txtprincipio)
            // The intro text shows the level explanation, the stored record and a prompt to tap.
            // recordlvl2 here is the value read when the instance was built.
            txtPrincipio1.setText(getString(R.string.explicacion_nivel2) + "\n" + "\n" + getString(R.string.Record) + " " + recordlvl2 + "\n" + "\n" + getString(R.string.pulsar_para_continuar))
            val txtPrincipio2 = findViewById<TextView>(R.id.txtprincipio)
            txtPrincipio2.setEnabled(true)

        }, 1000)

        // Tapping the intro starts the round. The listener hides and disables the intro, then
        // posts the 3-2-1 chain, with each step scheduling the next after delay1.
        findViewById<TextView>(R.id.txtprincipio).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                val txtPrincipio = findViewById<TextView>(R.id.txtprincipio)
                txtPrincipio.setVisibility(View.INVISIBLE)
                val txtPrincipio2 = findViewById<TextView>(R.id.txtprincipio)
                // A disabled view does not deliver clicks, so more taps on the hidden intro cannot
                // start a second countdown chain.
                txtPrincipio2.setEnabled(false)
                val txtPrincipio3 = findViewById<TextView>(R.id.txtprincipio)
                txtPrincipio3.setText(" ")
                handler.postDelayed({
                    val txtRetroceso = findViewById<TextView>(R.id.txtcronostart)
                    txtRetroceso.setText(" 3 ")
                    handler.postDelayed({
                        val txtRetroceso = findViewById<TextView>(R.id.txtcronostart)
                        txtRetroceso.setText(" 2 ")
                        handler.postDelayed({
                            val txtRetroceso = findViewById<TextView>(R.id.txtcronostart)
                            txtRetroceso.setText(" 1 ")
                            handler.postDelayed({
                                val txtRetroceso = findViewById<TextView>(R.id.txtcronostart)
                                txtRetroceso.setText("  ")
                                // The clock starts in the same step that enables the buttons, so
                                // taps are accepted only while the clock runs.
                                startcrono()
                                val btnverdadero = findViewById<Button>(R.id.btnRojo)
                                btnverdadero.setEnabled(true)
                                val btnfalso = findViewById<Button>(R.id.btnfalse)
                                btnfalso.setEnabled(true)

                            }, delay1)
                        }, delay1)
                    }, delay1)
                }, delay1)
            }

        })
    }

    //crono de juego 10 - 9 - 8 - 7 - 6 - 5 - 4 - 3 - 2 - 1
    public fun startcrono() {
        // The clock shows 10 at once, then ten nested posts each lower it by one after delay1. It
        // reaches 0 at 10 × delay1 after the call, which is 10 s at 1000 ms.
        val txtCrono = findViewById<TextView>(R.id.txtcrono)
        txtCrono.setText(" 10 ")
        handler.postDelayed({
            val txtCrono = findViewById<TextView>(R.id.txtcrono)
            txtCrono.setText(" 9 ")
            handler.postDelayed({
                val txtCrono = findViewById<TextView>(R.id.txtcrono)
                txtCrono.setText(" 8 ")
                handler.postDelayed({
                    val txtCrono = findViewById<TextView>(R.id.txtcrono)
                    txtCrono.setText(" 7 ")
                    handler.postDelayed({
                        val txtCrono = findViewById<TextView>(R.id.txtcrono)
                        txtCrono.setText(" 6 ")
                        handler.postDelayed({
                            val txtCrono = findViewById<TextView>(R.id.txtcrono)
                            txtCrono.setText(" 5 ")
                            handler.postDelayed({
                                val txtCrono = findViewById<TextView>(R.id.txtcrono)
                                txtCrono.setText(" 4 ")
                                handler.postDelayed({
                                    val txtCrono = findViewById<TextView>(R.id.txtcrono)
                                    txtCrono.setText(" 3 ")
                                    handler.postDelayed({
                                        val txtCrono = findViewById<TextView>(R.id.txtcrono)
                                        txtCrono.setText(" 2 ")
                                        handler.postDelayed({
                                            val txtCrono = findViewById<TextView>(R.id.txtcrono)
                                            txtCrono.setText(" 1 ")
                                            handler.postDelayed({
                                                val txtCrono = findViewById<TextView>(R.id.txtcrono)
                                                txtCrono.setText(" 0 ")
                                                //La interfaz al final del crono
                                                val txtResult = findViewById<TextView>(R.id.txtResult)
                                                // Here the end-of-round result text, the restart
                                                // button and the level-select button are made
                                                // visible and enabled.
                                                txtResult.setVisibility(1)
                                                val btnRestartLvl = findViewById<Button>(R.id.btnRestartLvl)
                                                btnRestartLvl.setVisibility(1)
                                                val btnSelecNiveles = findViewById<Button>(R.id.btnSelecNiveles)
                                                btnSelecNiveles.setVisibility(1)
                                                val btnRestartLvl2 = findViewById<Button>(R.id.btnRestartLvl)
                                                btnRestartLvl2.setEnabled(true)
                                                val btnSelecNiveles2 = findViewById<Button>(R.id.btnSelecNiveles)
                                                btnSelecNiveles2.setEnabled(true)
                                                val btnverdadero = findViewById<Button>(R.id.btnRojo)
                                                // Disabling both buttons before scoring freezes the
                                                // count that si80toques reads.
                                                btnverdadero.setEnabled(false)
                                                val btnfalso = findViewById<Button>(R.id.btnfalse)
                                                btnfalso.setEnabled(false)
                                                // Si 80 o más toques
                                                si80toques()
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

    //si 80 o más toques
    public fun si80toques() {
        // The count is 0 when no tap was accepted, because only the tap listeners write this
        // extra.
        val contar = getIntent().getIntExtra("contarlvl2", 0)
        // faltan is the number of taps still missing to reach 80. It is negative after a pass and
        // is only used in the failing branches.
        val faltan: Int = 80 - contar
        // The branches are checked in order, so a new record below 80 takes precedence over the
        // one-short message. For example, with record 50 and contar 79, the second branch runs and
        // the faltan == 1 text is not shown.
        if (contar >= 80) {
            val txtResult = findViewById<TextView>(R.id.txtResult)
            txtResult.setText(getString(R.string.puntuación) + contar + "\n" + getString(R.string.Nivel_pasado) + "\n" + getString(R.string.tocar_siguiente_nivel))
            // The link to Nivel_3 is attached only after delay1, so a tap on the result before
            // then does nothing.
            handler.postDelayed({
                val txtResult = findViewById<TextView>(R.id.txtResult)
                txtResult.setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(view: View?) {
                        startActivity(this@Nivel_2, Nivel_3::class.java)
                    }

                })
            }, delay1)
            // Passing stores "nivelTwo" = 1 whether or not the score is a record.
            preferencias!!.edit().putInt("nivelTwo", 1).apply()
            //si record
            if (contar>recordlvl2) {
                recordlvl2=contar
                preferencias!!.edit().putInt("recordlvl2",  contar).apply()
                val txtResult = findViewById<TextView>(R.id.txtResult)
                txtResult.setText(getString(R.string.puntuación) + contar + "\n" + getString(R.string.Nivel_pasado)+getString(R.string.nuevo_record) + "\n" + getString(R.string.Record) + recordlvl2 + "\n" + getString(R.string.tocar_siguiente_nivel))
            }
        } else if (contar>recordlvl2) {
            recordlvl2=contar
            preferencias!!.edit().putInt("recordlvl2",  contar).apply()
            val txtResult = findViewById<TextView>(R.id.txtResult)
            txtResult.setText(getString(R.string.puntuación) + contar + "\n" + getString(R.string.nuevo_record) + "\n" + getString(R.string.Record) + recordlvl2)
        } else if (faltan == 1) {
            val txtResult = findViewById<TextView>(R.id.txtResult)
            txtResult.setText(getString(R.string.puntuación) + contar + getString(R.string.se_ha_quedado_a) + faltan + getString(R.string.mensaje_resta_1) + "\n" + getString(R.string.sigue_intentando))
        } else {
            val txtResult = findViewById<TextView>(R.id.txtResult)
            txtResult.setText(getString(R.string.puntuación) + contar + "\n" + getString(R.string.se_ha_quedado_a) + faltan + "\n" + getString(R.string.sigue_intentando))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending runnable. Each countdown step posts the next only
        // when it runs, so dropping the pending step also stops the rest of its chain.
        handler.removeCallbacksAndMessages(null)
    }
}
