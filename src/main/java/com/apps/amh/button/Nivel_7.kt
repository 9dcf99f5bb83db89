/*
 * Runs a timed color round in which a label shows a color word in a separately chosen ink color,
 * and the player scores by pressing whichever of four buttons matches the ink, not the word.
 * Control moves from onCreate, which sets up the first pair and the listeners, through an intro
 * message and a 3-2-1 countdown, into startcrono, whose chained delays end the round and call
 * ganar. The score lives as the extra "contarlvl7" on this activity's own intent, so the click
 * listeners and ganar share it. The best score is kept in preferencias under "recordlvl7", and
 * every timed step goes through the shared handler.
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

class Nivel_7 : AppCompatActivity() {
    /**
     * Best score, loaded at construction; ganar compares the round's final count against it and
     * raises it when beaten.
     */
    var recordlvl7: Int
    /**
     * Length of each countdown step in milliseconds. Both the 3-2-1 countdown and the round timer
     * chain on it, so changing it scales the whole round: 1000 gives a round of 10 seconds.
     */
    var delay1 = 1000L
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()
     /**
      * Runs at construction, before onCreate assigns preferencias, so preferencias must already be
      * non-null from earlier in the app or the !! throws.
      */
     init{
         recordlvl7 = preferencias!!.getInt("recordlvl7",0)}



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.niveles_4_colores)


        // Assigned again on every start; ganar writes the record and the pass flag through it.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)




        //Desactivar botones si inicia
        findViewById<Button>(R.id.button2).isEnabled = false
        findViewById<Button>(R.id.button3).isEnabled = false
        findViewById<Button>(R.id.button4).isEnabled = false
        findViewById<Button>(R.id.button5).isEnabled = false

        //Color aleatorio Inicial
        var rand = Random()
        // nextInt(4) yields 0..3, so both values fall in 2..5 and match the when branches. Word
        // and ink are drawn separately, so they agree about one time in four. For example, color 4
        // and color2 3 show the Rojo word in blue, and only the blue button scores.
        var color = Random().nextInt(4) + 2
        var color2 = rand.nextInt(4) + 2

        when(color) {
            2-> findViewById<Button>(R.id.btnfalse).text=getString(R.string.Amarillo)
            3-> findViewById<Button>(R.id.btnfalse).text=getString(R.string.Azul)
            4-> findViewById<Button>(R.id.btnfalse).text=getString(R.string.Rojo)
            5-> findViewById<Button>(R.id.btnfalse).text=getString(R.string.Verde)
        }

        // The ink, not the word, decides which button scores, since each listener compares
        // currentTextColor with its own Color constant.
        when(color2) {
            2-> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
            3-> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
            4-> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
            5-> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
        }



        //Funcion boton amarillo
        findViewById<Button>(R.id.button2).setOnClickListener {
            //Si el color del button es el correcto
            if(findViewById<Button>(R.id.btnfalse).currentTextColor==Color.YELLOW) {

                //Color aleatorio
                val rand = Random()
                // Reached only on a correct press, which draws a fresh word and ink the same way
                // onCreate does; a wrong press changes nothing and costs nothing.
                val color = Random().nextInt(4) + 2
                val color2 = rand.nextInt(4) + 2

                when (color) {
                    2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                    3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                    4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                    5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                }

                when (color2) {
                    2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                    3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                    4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                    5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                }

                //Contador acertadas de la activity + display
                val vez = intent.getIntExtra("contarlvl7", 0)
                // The count is read back from this activity's intent and written one higher, so it
                // survives between clicks and ganar can read it at the end. On the third hit vez
                // is 2 and the label shows 3.
                intent.putExtra("contarlvl7", vez + 1)
                findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + (vez + 1)

                // Prints vez before the increment, with the ink value first and the word value
                // second.
                println("Cuenta:" + vez + "," + "Color:" + color2 + ", " + "Text:" + color)
            }

        }
        //Funcion boton azul
        findViewById<Button>(R.id.button3).setOnClickListener {
            // Same steps as the yellow listener, scoring only when the ink is blue.
            if(findViewById<Button>(R.id.btnfalse).currentTextColor==Color.BLUE) {

                //Color aleatorio
                val rand = Random()
                val color = Random().nextInt(4) + 2
                val color2 = rand.nextInt(4) + 2

                when (color) {
                    2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                    3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                    4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                    5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                }

                when (color2) {
                    2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                    3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                    4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                    5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                }

                //Contador acertadas de la activity + display
                val vez = intent.getIntExtra("contarlvl7", 0)
                intent.putExtra("contarlvl7", vez + 1)
                findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + (vez + 1)

                println("Cuenta:" + vez + ", " + "Color:" + color2 + ", " + "Text:" + color)
            }

        }
        //Funcion boton Rojo
        findViewById<Button>(R.id.button4).setOnClickListener {
            // Same steps as the yellow listener, scoring only when the ink is red.
            if(findViewById<Button>(R.id.btnfalse).currentTextColor==Color.RED) {

                //Color aleatorio
                val rand = Random()
                val color = Random().nextInt(4) + 2
                val color2 = rand.nextInt(4) + 2

                when (color) {
                    2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                    3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                    4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                    5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                }

                when (color2) {
                    2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                    3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                    4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                    5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                }

                //Contador acertadas de la activity + display
                val vez = intent.getIntExtra("contarlvl7", 0)
                intent.putExtra("contarlvl7", vez + 1)
                findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + (vez + 1)

                println("Cuenta:" + vez + "," + "Color:" + color2 + ", " + "Text:" + color)
            }

        }
        //Funcion boton verde
        findViewById<Button>(R.id.button5).setOnClickListener {
            // Same steps as the yellow listener, scoring only when the ink is green.
            if(findViewById<Button>(R.id.btnfalse).currentTextColor==Color.GREEN) {

                //Color aleatorio
                val rand = Random()
                val color = Random().nextInt(4) + 2
                val color2 = rand.nextInt(4) + 2

                when (color) {
                    2 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Amarillo)
                    3 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Azul)
                    4 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Rojo)
                    5 -> findViewById<Button>(R.id.btnfalse).text = getString(R.string.Verde)
                }

                when (color2) {
                    2 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.YELLOW)
                    3 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.BLUE)
                    4 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.RED)
                    5 -> findViewById<Button>(R.id.btnfalse).setTextColor(Color.GREEN)
                }

                //Contador acertadas de la activity + display
                val vez = intent.getIntExtra("contarlvl7", 0)
                intent.putExtra("contarlvl7", vez + 1)
                findViewById<TextView>(R.id.txtActual).text = getString(R.string.Actual) + (vez + 1)

                println("Cuenta:" + vez + "," + "Color:" + color2 + ", " + "Text:" + color)
            }

        }
        //Funcion boton seleccionar nivel

        findViewById<Button>(R.id.btnSelecNiveles).setOnClickListener{
            // startcrono makes this button and the restart button visible and enabled when the
            // timer reaches 0.
            startActivity(Niveles::class.java)
        }
        //Funcion boton resetear nivel
        findViewById<Button>(R.id.btnRestartLvl).setOnClickListener {
            startActivity(Nivel_7::class.java)
        }
        // Keeps the countdown label blank until the intro is dismissed.
        findViewById<TextView>(R.id.txtcronostart).text="  "
        //Contador Inicio
        handler.postDelayed({
            // One second after start the intro appears with the stored record, and enabling it
            // lets the tap listener below begin the countdown.
            findViewById<TextView>(R.id.txtprincipio).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtprincipio).text = getString(R.string.explicación_lvl_7) + "\n\n" + getString(R.string.Record) + recordlvl7 +"\n\n" + getString(R.string.pulsar_para_continuar)
            findViewById<TextView>(R.id.txtprincipio).isEnabled = true
        }, 1000)
        //Funcion Click en txtprincipio
        findViewById<TextView>(R.id.txtprincipio).setOnClickListener{
            // Hiding and disabling the intro at once stops a second tap from starting another
            // countdown chain.
            findViewById<TextView>(R.id.txtprincipio).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txtprincipio).isEnabled = false
            findViewById<TextView>(R.id.txtprincipio).text=" "

            // Each nested post waits delay1 after the one before it. The label shows 3 after one
            // step, 2 after two and 1 after three; after four the label clears, the timer starts
            // and the color buttons become pressable.
            handler.postDelayed({
                findViewById<TextView>(R.id.txtcronostart).text=" 3 "
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcronostart).text=" 2 "
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcronostart).text=" 1 "
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcronostart).text="  "
                            startcrono()
                            // Enabled only now, so presses during the intro and the countdown
                            // cannot score.
                            findViewById<Button>(R.id.button2).isEnabled = true
                            findViewById<Button>(R.id.button3).isEnabled = true
                            findViewById<Button>(R.id.button4).isEnabled = true
                            findViewById<Button>(R.id.button5).isEnabled = true
                        },delay1)
                    },delay1)
                },delay1)
            },delay1)
        }
    }



    //Funcion cronometro
    fun startcrono(){
        // Shows 10 at once, then each nested post lowers the display by one after delay1, so 0
        // arrives ten steps after the start.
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
                                                // At 0 the result and navigation buttons appear, and
                                                // the color buttons are disabled before ganar reads
                                                // the count, so no later press can change the score
                                                // it reports.
                                                findViewById<TextView>(R.id.txtResult).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.btnRestartLvl).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.btnSelecNiveles).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.btnRestartLvl).isEnabled = true
                                                findViewById<Button>(R.id.btnSelecNiveles).isEnabled = true
                                                findViewById<Button>(R.id.button2).isEnabled = false
                                                findViewById<Button>(R.id.button3).isEnabled = false
                                                findViewById<Button>(R.id.button4).isEnabled = false
                                                findViewById<Button>(R.id.button5).isEnabled = false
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

    //Funcion  al ganar
    fun ganar(){
        // Reads the final count from the intent; result is how many hits short of 25 the round
        // ended. For example, vez 22 gives result 3.
        val vez = intent.getIntExtra("contarlvl7", 0)
        val result = 25 - (vez)

        // Reaching 25 takes precedence over the record check. A passing run never reaches the
        // record branch, so the pass branch stores a better score itself.
        if(vez >= 25){
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + vez+"\n" + getString(R.string.Nivel_pasado) +"\n" + getString(R.string.tocar_siguiente_nivel)
            // The next-level listener is attached only after delay1, so a tap on the result during
            // that first step does nothing.
            handler.postDelayed({
                findViewById<TextView>(R.id.txtResult).setOnClickListener {
                    startActivity(Nivel_8::class.java)
                }
            },delay1)
            //Activar pasar al siguiente nivel
            preferencias!!.edit().putInt("nivelSeven", 1).apply()
            if (vez > recordlvl7) preferencias!!.edit().putInt("recordlvl7", vez).apply()
        }else if(vez > recordlvl7){ //Si vez es > al record guardar el record con un display y display al record + puntuación

            // Reached only below 25 with a score above the record, for example 18 against 10. The
            // in-memory record is raised too, so the message shows the new value.
            preferencias!!.edit().putInt("recordlvl7", vez).apply()

            recordlvl7 = vez

            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + vez+"\n" + getString(R.string.nuevo_record) + "\n" + getString(R.string.Record) + recordlvl7
        } else if(result==1){//Si result == 1 se ha quedado a 1 prueba de pasar el nivel
            // Result 1 means 24 hits and gets its own message string. This branch and the next run
            // only when the score did not beat the record, so 24 against a record of 20 takes the
            // branch above instead.
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + vez + getString(R.string.se_ha_quedado_a)+ result + getString(R.string.mensaje_resta_1) + "\n" + getString(R.string.sigue_intentando)
        }
        else{//Mostrar puntuación + se ha quedado a result pruebas para pasar el nivel
            // Any other shortfall: for example, vez 20 gives result 5 with the general message.
            findViewById<TextView>(R.id.txtResult).text = getString(R.string.puntuación) + vez +"\n" + getString(R.string.se_ha_quedado_a)+ result +"\n" + getString(R.string.sigue_intentando)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null as the token removes every pending callback, and the steps nested inside a
        // removed one are then never posted.
        handler.removeCallbacksAndMessages(null)
    }
}
