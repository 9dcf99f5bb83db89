/*
 * Runs one timed level of a tap game in which a target keeps jumping to random spots and changing
 * shape. Each valid tap scores a point: btnRojo scores while the shape is red, and btnfalse scores
 * while it is not. Both click listeners share the local flag esRojo and the counter cuenta. Play
 * follows a fixed order: an intro panel, then a tap, then a 3-2-1 countdown, then a ten-second
 * clock, then ganar. Every one of these steps is a Runnable chained through one Handler, and ganar
 * reads the final score back from the activity's intent to save records and unlock the next level.
 */
package com.apps.amh.button

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import java.util.Random
import kotlinx.android.synthetic.main.activity_niveles__jugar.*

@SuppressLint("WrongConstant")
class Nivel_3 : AppCompatActivity() {
    //     Variables Clase

    var cuenta = 1
    // Spacing in milliseconds between each chained step, so the 3-2-1 countdown takes 4 s from the
    // tap to play and the clock takes 10 s from start to the result.
    var delay1: Long =  1000
    // Every step of the round is posted here, so that leaving the level cancels what is pending.
    val handler = Handler()
    // Read when the activity is constructed, before onCreate reassigns preferencias, so it uses
    // whatever instance the shared preferencias already holds. The !! throws if that is still
    // null. ganar updates this copy as well as the stored value.
    var recordlvl3 = preferencias!!.getInt("recordlvl3", 0)
    //   todo lo que envuelve a función onCreate() es el código ejecutado cuando se ejecuta el programa por primera vez
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles__jugar)


        // From here on, the writes in ganar go to the private "Preferencias" file.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        // Both play buttons stay disabled until the countdown's last step, so taps during the
        // intro score nothing.
        btnRojo.isEnabled = false
        btnfalse.isEnabled = false
        btnfalse.visibility = View.VISIBLE


        // variables para random
        val rngForma = Random()
        // Captured and rewritten by both click listeners, it decides which button scores next. It
        // starts true, so the first scoring tap must be on btnRojo.
        var esRojo = true

        val rngY =Random()
        val rngX =Random()


        // A tap counts only while the shape is red. Any other tap is ignored with no penalty.
        btnRojo.setOnClickListener{
            if (esRojo){
                // se guarda y se muestra el valor previo al incremento
                val puntos = cuenta++
                if(!txtcronostart.isEnabled){
                    // The jump range depends on txtcronostart.isEnabled: 0..699 by 0..799 pixels
                    // when it is disabled, 0..1299 by 0..1399 when it is enabled. Nothing in this
                    // class changes that flag.
                    val randomXrojo = rngX.nextInt(700)
                    val randomYrojo = rngY.nextInt(800)
                    btnRojo.x= randomXrojo.toFloat()
                    btnRojo.y= randomYrojo.toFloat()
                    // Cases 0 to 2 give a non-red shape and cases 3 and 4 give red, so after a red
                    // hit the next target is red with a chance of 2 in 5.
                    when (rngForma.nextInt(5)){
                        0 ->{
                            btnRojo.setBackgroundResource(R.drawable.animabtncuadrado)
                            esRojo = false
                        }
                        1 ->{
                            btnRojo.setBackgroundResource(R.drawable.animabtntriangulo)
                            esRojo = false
                        }
                        2 -> {
                            btnRojo.setBackgroundResource(R.drawable.animabtnpentagono)
                            esRojo = false}
                        3 -> {
                            btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                            esRojo = true}
                        4 -> {
                            btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                            esRojo = true}
                    }
                }else{
                    if(txtcronostart.isEnabled){
                        val randomXrojo = rngX.nextInt(1300)
                        val randomYrojo = rngY.nextInt(1400)
                        btnRojo.x= randomXrojo.toFloat()
                        btnRojo.y= randomYrojo.toFloat()
                        when (rngForma.nextInt(5)){
                            0 ->{
                                btnRojo.setBackgroundResource(R.drawable.animabtncuadrado)
                                esRojo = false
                            }
                            1 ->{
                                btnRojo.setBackgroundResource(R.drawable.animabtntriangulo)
                                esRojo = false
                            }
                            2 -> {
                                btnRojo.setBackgroundResource(R.drawable.animabtnpentagono)
                                esRojo = false}
                            3 -> {
                                btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                                esRojo = true}
                            4 -> {
                                btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                                esRojo = true}
                        }
                    }
                }
                // The score is stored in this activity's own intent so that ganar can read it back
                // when the clock ends. cuenta starts at 1 and puntos takes the value before the
                // increment, so after 3 hits cuenta is 4 and the extra holds 3.
                intent.putExtra("contarlvl3",puntos)
                txtActual.text = getString(R.string.Actual)+puntos
            }
        }


           // btnfalse scores only while the current shape is non-red, and it moves and restyles
           // btnRojo, not itself. Seven cases are drawn here: 0 to 2 are non-red and 3 to 6 are
           // red, so after a non-red hit the next target is red with a chance of 4 in 7.
           btnfalse.setOnClickListener{
               if (!esRojo){
                   // se guarda y se muestra el valor previo al incremento
                   val puntos = cuenta++
                   if(!txtcronostart.isEnabled){
                       val randomXrojo = rngX.nextInt(700)
                       val randomYrojo = rngY.nextInt(800)
                       btnRojo.x= randomXrojo.toFloat()
                       btnRojo.y= randomYrojo.toFloat()
                       // The same jump ranges and score update as the red branch apply, and only
                       // the shape odds differ.
                       when (rngForma.nextInt(7)){
                           0 ->{
                               btnRojo.setBackgroundResource(R.drawable.animabtncuadrado)
                               esRojo = false
                           }
                           1 ->{
                               btnRojo.setBackgroundResource(R.drawable.animabtntriangulo)
                               esRojo = false
                           }
                           2 -> {
                               btnRojo.setBackgroundResource(R.drawable.animabtnpentagono)
                               esRojo = false}
                           3 -> {
                               btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                               esRojo = true}
                           4 -> {
                               btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                               esRojo = true}
                           5 -> {
                               btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                               esRojo = true}
                           6 -> {
                               btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                               esRojo = true}
                       }
                   }else{
                       if(txtcronostart.isEnabled){
                           val randomXrojo = rngX.nextInt(1300)
                           val randomYrojo = rngY.nextInt(1400)
                           btnRojo.x= randomXrojo.toFloat()
                           btnRojo.y= randomYrojo.toFloat()
                           when (rngForma.nextInt(7)){
                               0 ->{
                                   btnRojo.setBackgroundResource(R.drawable.animabtncuadrado)
                                   esRojo = false
                               }
                               1 ->{
                                   btnRojo.setBackgroundResource(R.drawable.animabtntriangulo)
                                   esRojo = false
                               }
                               2 -> {
                                   btnRojo.setBackgroundResource(R.drawable.animabtnpentagono)
                                   esRojo = false}
                               3 -> {
                                   btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                                   esRojo = true}
                               4 -> {
                                   btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                                   esRojo = true}
                               5 -> {
                                   btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                                   esRojo = true}
                               6 -> {
                                   btnRojo.setBackgroundResource(R.drawable.animabtnrojo)
                                   esRojo = true}
                           }
                       }
                   }
                   intent.putExtra("contarlvl3",puntos)
                   txtActual.text = getString(R.string.Actual)+puntos
               }

           }


        btnSelecNiveles.setOnClickListener{
            startActivity(Niveles::class.java)
        }
        btnRestartLvl.setOnClickListener{
            startActivity(Nivel_3::class.java)
        }

        /* variable inicial para config deleay inicio anim, llamadas a funciones en  para cuenta 3 2 1  */

        txtcronostart.text = "  "


        // Shows the rules and the best score. The score shown is recordlvl3 as read at
        // construction.
        val mRunnableIntro = Runnable {
            txtprincipio.visibility = View.VISIBLE
            txtprincipio.text = getString(R.string.explicacion_nivel3)+"\n\n"+ getString(R.string.Record)+" "+recordlvl3 +"\n\n"+ getString(R.string.pulsar_para_continuar)
            txtprincipio.isEnabled = true
        }


        // The intro appears 1 s after creation and can then be tapped to start.
        handler.postDelayed(mRunnableIntro,1000)








        // inicializar starcro




        txtprincipio.setOnClickListener{
            // Disabling the panel stops a second tap from starting a second countdown chain in
            // parallel.
            txtprincipio.visibility = View.INVISIBLE
            txtprincipio.isEnabled = false
            txtprincipio.text = " "
            // Each Runnable posts the next only when it runs. After the tap, "3" appears at 1 s,
            // "2" at 2 s, "1" at 3 s, and play begins at 4 s.
            val mRunnable4 = Runnable { txtcronostart.text = " 3 "
                val mRunnable3 = Runnable { txtcronostart.text = " 2 "
                    val mRunnable2 = Runnable { txtcronostart.text = " 1 "
                        val mRunnable = Runnable { txtcronostart.text = "  "
                            // The buttons are enabled at the same moment the clock starts, so
                            // scoring and timing begin together.
                            btnRojo.isEnabled = true
                            btnfalse.isEnabled = true
                            startcrono()
                        }
                        handler.postDelayed(mRunnable,delay1)
                    }
                    handler.postDelayed(mRunnable2,delay1)
                }
                handler.postDelayed(mRunnable3,delay1)
            }

            handler.postDelayed(mRunnable4,delay1)
        }

    }

    // Funcion cuanta reversa
    fun startcrono(){

        // "10" shows at once and each nested step lowers the number one second later. "0" arrives
        // 10 s after start, which fixes the round length.
        txtcrono.text = " 10 "
        val mRunnable9 = Runnable { txtcrono.text = " 9 "
            val mRunnable8 = Runnable { txtcrono.text = " 8 "
                val mRunnable7 = Runnable { txtcrono.text = " 7 "
                    val mRunnable6 = Runnable { txtcrono.text = " 6 "
                        val mRunnable5 = Runnable { txtcrono.text = " 5 "
                            val mRunnable4 = Runnable { txtcrono.text = " 4 "
                                val mRunnable3 = Runnable { txtcrono.text = " 3 "
                                    val mRunnable2 = Runnable { txtcrono.text = " 2 "
                                        val mRunnable = Runnable { txtcrono.text = " 1 "
                                            val mRunnable0 = Runnable { txtcrono.text = " 0 "
                                                txtResult.visibility = 1
                                                btnRestartLvl.visibility = 1
                                                btnSelecNiveles.visibility = 1
                                                btnRestartLvl.isEnabled = true
                                                btnSelecNiveles.isEnabled = true
                                                // Both play buttons are disabled before ganar runs,
                                                // so no hit can change the stored score while it is
                                                // being judged.
                                                btnRojo.isEnabled = false
                                                btnfalse.isEnabled = false



                                                ganar()

                                            }

                                            handler.postDelayed(mRunnable0, delay1)
                                        }

                                        handler.postDelayed(mRunnable, delay1)
                                    }

                                    handler.postDelayed(mRunnable2, delay1)
                                }
                                handler.postDelayed(mRunnable3, delay1)
                            }
                            handler.postDelayed(mRunnable4, delay1)
                        }
                        handler.postDelayed(mRunnable5, delay1)
                    }
                    handler.postDelayed(mRunnable6, delay1)
                }

                handler.postDelayed(mRunnable7, delay1)
            }
            handler.postDelayed(mRunnable8, delay1)
        }

        handler.postDelayed(mRunnable9, delay1)

    }


    fun ganar() {
        // If the player never scored, no extra was written and this yields 0.
        val  cantidad = intent.getIntExtra("contarlvl3",0)
        // The number of hits still missing from 42: a score of 39 gives 3, and a score of 50 gives
        // -8, which is never shown because that case takes the first branch.
        val  faltan =  42 - cantidad

        // This pass check runs before the record check, so a score of 42 or more that also beats
        // the record is handled inside this branch.
        if (cantidad >= 42){
            txtResult.text = getString(R.string.puntuación)+cantidad+"\n"+ getString(R.string.Nivel_pasado)+"\n"+ getString(R.string.tocar_siguiente_nivel)


            // The listener that opens Nivel_4 is attached only one second later, so taps on the
            // result during that first second do nothing.
            val mRunnableSiguiente = Runnable {

                txtResult.setOnClickListener {
                    startActivity(Nivel_4::class.java)
                }

            }
            handler.postDelayed(mRunnableSiguiente,delay1)

            // The level-passed flag "nivelThree" is written as 1 on every pass, even if it was
            // already set.
            preferencias!!.edit().putInt("nivelThree", 1).apply()

            // For example, with a score of 45 and a record of 40, the record becomes 45 and the
            // pass text is replaced by the new-record version.
            if ( cantidad > recordlvl3 ){
                recordlvl3 = cantidad
                preferencias!!.edit().putInt("recordlvl3", cantidad).apply()
                txtResult.text = getString(R.string.puntuación)+cantidad+"\n"+ getString(R.string.Nivel_pasado)+ getString(R.string.nuevo_record)+"\n"+ getString(R.string.Record)+recordlvl3+"\n"+ getString(R.string.tocar_siguiente_nivel)
            }
        }else if(cantidad > recordlvl3  ){


            // This branch is a failed round that still beats the old record. For example, 30
            // against a record of 20 saves 30 and shows the record message instead of the
            // shortfall.
            recordlvl3 = cantidad

            preferencias!!.edit().putInt("recordlvl3", cantidad).apply()

            txtResult.text = getString(R.string.puntuación)+cantidad+"\n"+ getString(R.string.nuevo_record)+"\n"+ getString(R.string.Record)+ recordlvl3
        } else if(faltan == 1 ){
            txtResult.text = getString(R.string.puntuación)+cantidad+ getString(R.string.se_ha_quedado_a)+faltan+ getString(R.string.mensaje_resta_1)+"\n"+ getString(R.string.sigue_intentando)

        }else {
            // Every other failed, non-record round shows how many hits were missing, for example
            // 12 for a score of 30.
            txtResult.text = getString(R.string.puntuación)+cantidad+"\n"+ getString(R.string.se_ha_quedado_a)+faltan+"\n"+ getString(R.string.sigue_intentando)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending Runnable on this handler. This ends both countdown
        // chains and the delayed next-level hook.
        handler.removeCallbacksAndMessages(null)
    }
}
