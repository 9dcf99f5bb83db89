/*
 * Runs a ten-second tap-counting level: an intro with the saved record appears, tapping it starts
 * a 3-2-1 countdown, and then a ten-second timer runs while taps on the red button are counted.
 * All timing is chained through the one Handler, and each step posts the next one a second later.
 * The tap count travels through the activity's intent extra "contarlvl4" to ganar, which compares
 * it with the pass mark of 90 and the stored record in the shared preferences.
 */
package com.apps.amh.button

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import kotlinx.android.synthetic.main.activity_niveles__jugar.*

class Nivel_4 : AppCompatActivity() {

    var recordlvl4 = preferencias!!.getInt("recordlvl4",0)

    // Starting at 1 with a post-increment makes the displayed number equal the number of taps so
    // far.
    var cuenta = 1
    var delay1 = 1000L
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles__jugar)

        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        btnRojo.setEnabled(false)

        btnRojo.setOnClickListener {
            // Example: on the third tap this shows 3, and cuenta becomes 4.
            txtActual.setText(getString(R.string.Actual) + cuenta++)
            // The stored value (cuenta - 1) is the tap count just shown, and ganar reads it back
            // from this extra when the timer ends.
            intent.putExtra("contarlvl4", cuenta - 1)
        }

        btnSelecNiveles.setOnClickListener {
            startActivity(Niveles::class.java)
        }
        btnRestartLvl.setOnClickListener {
            startActivity(Nivel_4::class.java)
        }

        txtcronostart.setText("  ")

        // The intro and the current record appear one second after the layout is set.
        handler.postDelayed({

            txtprincipio.setVisibility(View.VISIBLE)
            txtprincipio.setText(getString(R.string.explicación_nivel_4) + "\n\n" + getString(R.string.Record) + recordlvl4 + "\n\n" + getString(R.string.pulsar_para_continuar))
            txtprincipio.setEnabled(true)
        }, 1000L)

        // Tapping the intro text starts a 3-2-1 countdown before the timed round
        txtprincipio.setOnClickListener {
            txtprincipio.setVisibility(View.INVISIBLE)
            txtprincipio.setEnabled(false)
            txtprincipio.setText(" ")

            // Timeline from the tap: blank for 1 s, then "3" at 1 s, "2" at 2 s, "1" at 3 s, and
            // the round starts at 4 s.
            handler.postDelayed({

                txtcronostart.setText(" 3 ")
                handler.postDelayed({

                    txtcronostart.setText(" 2 ")
                    handler.postDelayed({

                        txtcronostart.setText(" 1 ")
                        handler.postDelayed({

                            txtcronostart.setText("  ")
                            startcrono()
                            // The red button is enabled only here, so taps made during the intro
                            // or the countdown are not possible.
                            btnRojo.setEnabled(true)
                        }, delay1)
                    }, delay1)
                }, delay1)
            }, delay1)
        }

    }

    // Ten-second round timer; when it reaches zero the result is shown
    fun startcrono ()
    {
        // "10" shows at once and each nested post lowers it by one, so "0" appears ten posts
        // (about ten seconds) later.
        txtcrono.text = " 10 "

        handler.postDelayed({

            txtcrono.text = " 9 "
            handler.postDelayed({

                txtcrono.text = " 8 "
                handler.postDelayed({

                    txtcrono.text = " 7 "
                    handler.postDelayed({

                        txtcrono.text = " 6 "
                        handler.postDelayed({

                            txtcrono.text = " 5 "
                            handler.postDelayed({

                                txtcrono.text = " 4 "
                                handler.postDelayed({

                                    txtcrono.text = " 3 "
                                    handler.postDelayed({

                                        txtcrono.text = " 2 "
                                        handler.postDelayed({

                                            txtcrono.text = " 1 "
                                            handler.postDelayed({

                                                txtcrono.text = " 0 "

                                                txtResult.setVisibility(View.VISIBLE)
                                                btnRestartLvl.setVisibility(View.VISIBLE)
                                                btnSelecNiveles.setVisibility(View.VISIBLE)

                                                btnRestartLvl.setEnabled(true)
                                                btnSelecNiveles.setEnabled(true)
                                                // Disabling the button before ganar reads the extra
                                                // means that no tap can change the count after the
                                                // result is fixed.
                                                btnRojo.setEnabled(false)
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

    fun ganar() {
        val contarlvl4 = intent.getIntExtra("contarlvl4",0)
        // Example: 88 taps gives faltan = 2 and the general message, while 89 gives 1 and the
        // singular wording, unless 89 beats the record.
        val faltan = 90 - contarlvl4

        // Reaching 90 skips the record branch, so the pass branch stores a better score itself.
        if (contarlvl4 >= 90) {

            txtResult.text = getString(R.string.puntuación) + contarlvl4 + "\n" + getString(R.string.Nivel_pasado) + "\n" + getString(R.string.tocar_siguiente_nivel)

            // The listener to the next level is attached only a second after the result shows, so
            // an early tap does nothing.
            handler.postDelayed({

                txtResult.setOnClickListener {
                    startActivity(Nivel_5::class.java)
                }
            }, delay1)

            // Sets flag "nivelFour" to 1, written only on a pass.
            preferencias!!.edit().putInt("nivelFour", 1).apply()
            if (contarlvl4 > recordlvl4) preferencias!!.edit().putInt("recordlvl4", contarlvl4).apply()
        } else if(contarlvl4>recordlvl4)
        {
            // The field is updated as well, so the text below shows the new record.
            preferencias!!.edit().putInt("recordlvl4",contarlvl4).apply()
            recordlvl4 = contarlvl4
            txtResult.text = getString(R.string.puntuación) + contarlvl4 + "\n" + getString(R.string.nuevo_record) + "\n" + getString(R.string.Record) + recordlvl4
        }else if (faltan == 1)
        {
            txtResult.setText(getString(R.string.puntuación) + contarlvl4 + getString(R.string.se_ha_quedado_a) + faltan + getString(R.string.mensaje_resta_1) + "\n" + getString(R.string.sigue_intentando))
        }else{
            txtResult.setText(getString(R.string.puntuación) + contarlvl4 + "\n" + getString(R.string.se_ha_quedado_a) + faltan + "\n" + getString(R.string.sigue_intentando))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so no countdown step runs after
        // the views are gone.
        handler.removeCallbacksAndMessages(null)
    }
}
