/*
 * Runs a timed two-player tapping round: a ready/set/go sequence with optional sounds, then a
 * ten-step countdown that ends by opening the result screen. Every timed step is posted to one
 * Handler. onResume starts the chain, onPause removes everything pending, and stop guards each
 * step. Each click listener captures its own local counter and mirrors it into the default shared
 * preferences, where comparar reads both counts back to turn the leading button green. The buttons
 * are enabled only from go() until the final countdown tick.
 */
package com.apps.amh.button

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_multijugador.*

class Multijugador_2Jug : AppCompatActivity() {

    // Read once when the activity object is built, so changing the setting mid-round has no effect
    // here; it gates every sound, including the background song.
    var sonidoon=preferencias!!.getBoolean("sonidoonfx",true)
    // Holds only the most recently created player; each sound releases itself on completion, and
    // onPause releases whatever is held at that moment.
    lateinit var mediaPlayer: MediaPlayer

    var delayini = 500L				// (time to wait before showing "ready")
    var delayprin=2500L
    // Gap between go and the start of the countdown, which is the main tapping time.
    var delaymayor=21000L

    // Interval of each countdown tick; at 1000 ms, " 9 " appears 1 s after cuentaAtras and " 0 "
    // 10 s after it.
    var delay1=1000L
    // Every step of the round is posted here, so that a pause cancels what is pending.
    val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        stop=false

        setContentView(R.layout.activity_multijugador)

        // These start at 1 because the listener reads the value before incrementing: the first tap
        // stores 1, the second stores 2.
        var cuenta1=1
        var cuenta2=1

        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        btnRojo1.setBackgroundResource(R.drawable.animabtnrojo)
        btnRojo2.setBackgroundResource(R.drawable.animabtnrojo)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Zeroes the stored counts so comparar compares this round's taps, not earlier totals.
        sharedPreferences.edit()
            .putInt("contar1", 0)
            .putInt("contar2", 0)
            .putInt("contar3", 0)
            .putInt("contar4", 0)
            .putInt("jugadores", 2).apply()

        btnRojo1.setOnClickListener() {

            val cuenta = cuenta1++

            intent.putExtra("contar1", cuenta)

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

            sharedPreferences.edit()
                .putInt("contar1", cuenta)
                .apply()

            // apply updates the in-memory preferences at once, so comparar's getInt calls already
            // see this tap.
            comparar()
        }

        btnRojo2.setOnClickListener() {

            val cuenta = cuenta2++

            intent.putExtra("contar2", cuenta)

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

            sharedPreferences.edit()
                .putInt("contar2", cuenta)
                .apply()

            comparar()
        }


        // Taps before go() are impossible; go() enables both buttons.
        btnRojo1.isEnabled=false
        btnRojo2.isEnabled=false


    }

    override fun onResume() {
        super.onResume()
        stop=false
        starthandler()
    }

    override fun onPause() {
        super.onPause()
        stophandler()
        // mediaPlayer is lateinit, so if no sound was ever created (sound off, or paused before
        // ready) the access throws and the catch absorbs it.
        try{mediaPlayer.release()
        }catch (e:Exception){}
    }

    fun stophandler(){
        stop=true
        // Passing null removes every pending callback, including countdown ticks and the
        // text-clearing post from go.
        handler.removeCallbacksAndMessages(null)

    }

    fun starthandler(){

        if (stop){
            delay1 = 0L
            delaymayor= 0L
            delayini= 0L
            delayprin= 0L
        }

        // With the defaults: ready at 0.5 s, set at 3 s, go at 5.5 s, countdown starts at 26.5 s.
        // A pause removes whatever is still pending (stophandler), so only one sequence runs.
        if (!stop) handler.postDelayed({
            if(!stop)ready()
            if(!stop)handler.postDelayed({
                if (!stop) set()
                if (!stop) handler.postDelayed({
                    if (!stop) go()
                    if (!stop) handler.postDelayed({
                        if (!stop)cuentaAtras()
                    }, delaymayor)
                }, delayprin)
            }, delayprin)
        }, delayini)
    }

    // ****** INICIO ***********

    fun ready(){
        txtcronomul.text= getString(R.string.Preparados)
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.ready)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
    }

    fun set(){
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.set)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
        txtcronomul.text= getString(R.string.Listos)
    }

    fun go(){
        txtcronomul.text= getString(R.string.Ya)
        // Posted on the same handler, so a pause also cancels this clearing.
        handler.postDelayed({
            txtcronomul.text=" "
        }, 1800)

        if (sonidoon){
            mediaPlayer= MediaPlayer.create(this,R.raw.goo)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }

            // This reassigns mediaPlayer, so onPause releases only the background song, not the "go"
            // sound.
            song()
        }

        btnRojo1.isEnabled=true
        btnRojo2.isEnabled=true
    }

    fun song(){
        mediaPlayer= MediaPlayer.create(this,R.raw.multjuego)
        mediaPlayer.start()
        mediaPlayer.setOnCompletionListener { it.release() }
    }

    @SuppressLint("WrongConstant")
    fun cuentaAtras(){

        // Each tick is posted from inside the previous one, so the ticks run in order and stop as
        // soon as the handler is cleared.
        handler.postDelayed({
            txtcronomult.text= " 9 "

            handler.postDelayed({
                txtcronomult.text= " 8 "

                handler.postDelayed({
                    txtcronomult.text= " 7 "

                    handler.postDelayed({
                        txtcronomult.text= " 6 "

                        handler.postDelayed({
                            txtcronomult.text= " 5 "

                            handler.postDelayed({
                                txtcronomult.text= " 4 "

                                handler.postDelayed({
                                    txtcronomult.text= " 3 "

                                    handler.postDelayed({
                                        txtcronomult.text= " 2 "

                                        handler.postDelayed({
                                            txtcronomult.text= " 1 "

                                            handler.postDelayed({
                                                txtcronomult.text= " 0 "
                                                // Disabling here freezes both counts before the
                                                // result screen opens.
                                                btnRojo1.isEnabled=false
                                                btnRojo2.isEnabled=false

                                                startActivity(this, Multijugador_result::class.java)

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

    fun comparar(){

        val contador1= PreferenceManager.getDefaultSharedPreferences(this)
            .getInt("contar1", 0)

        val contador2= PreferenceManager.getDefaultSharedPreferences(this)
            .getInt("contar2", 0)

        // The comparison is strict, so a tie leaves both buttons red; e.g. 4 vs 3 turns button 1
        // green and button 2 red, while 3 vs 3 leaves both red.
        if(contador1>contador2){
            btnRojo1.setBackgroundResource(R.drawable.animabtnverde)
        }else
            btnRojo1.setBackgroundResource(R.drawable.animabtnrojo)

        if (contador2>contador1){
            btnRojo2.setBackgroundResource(R.drawable.animabtnverde)
        }else
            btnRojo2.setBackgroundResource(R.drawable.animabtnrojo)


    }
}
