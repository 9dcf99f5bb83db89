/*
 * Runs a timed three-player tapping round. A spoken "preparados, listos, ya" sequence plays first.
 * Then three buttons are enabled, each tap stores that player's tap count in the default shared
 * preferences, and whichever button leads turns green. starthandler chains the start steps on one
 * Handler, go enables input, and cuentaAtras counts from 9 to 0 before disabling the buttons and
 * opening the results screen. onResume starts the chain and onPause cancels it through the shared
 * stop flag and handler, so the steps only run while the screen is in the foreground.
 */
package com.apps.amh.button

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_multijugador_3_jug.*

class Multijugador_3Jug : AppCompatActivity() {

    // sonidos y musica
    lateinit var mediaPlayer: MediaPlayer
    // el valor por defecto es true, si se cambia se conserva el último valor guardado
    var  sonidoon =preferencias!!.getBoolean("sonidoonfx",true)


    // delay ini = tiempo hasta el mensaje preparados
    // delay 1 = tiempo entre cada cuenta atras
    // delay mayor = tiempo desde ya hasta la cuenta atras
    // delay prinicipal = tiempo entre preparados, listos y ya
    var delayini:Long = 500
    var delayprin:Long = 2500
    var delaymayor:Long = 21000
    var  delay1:Long = 1000
    // Every step of the round is posted here, so that a pause cancels what is pending.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stop = false
        setContentView(R.layout.activity_multijugador_3_jug)
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)
        //contadores de pulsaciones y control
        var cuenta1 = 1
        // The counters start at 1 and are stored with post-increment, so the stored value equals
        // the number of taps made: the first tap writes 1 and the third writes 3. They live in the
        // click closures, so they survive pause and resume but start over with each new onCreate.
        var cuenta2 = 1
        var cuenta3 = 1
        // variable general para resetear los datos
        val guardardatos = PreferenceManager.getDefaultSharedPreferences(this)
        // guardar datos
        guardardatos.edit().putInt("contar1", 0).putInt("contar2", 0).putInt("contar3", 0).putInt("contar4", 0)
            .putInt("jugadores", 3).apply()
         // All three buttons start red; comparar later turns at most one of them green.
         findViewById<Button>(R.id.btn3Rojo1).setBackgroundResource(R.drawable.animabtnrojo)
         findViewById<Button>(R.id.btn3Rojo2).setBackgroundResource(R.drawable.animabtnrojo)
         findViewById<Button>(R.id.btn3Rojo3).setBackgroundResource(R.drawable.animabtnrojo)
        //deshabilitar botones
        findViewById<Button>(R.id.btn3Rojo1).setEnabled(false)
        findViewById<Button>(R.id.btn3Rojo2).setEnabled(false)
        findViewById<Button>(R.id.btn3Rojo3).setEnabled(false)

        btn3Rojo1.setOnClickListener {
            // The write goes to the in-memory preferences at once (apply only defers the disk
            // write), so comparar reads back the value just stored.
            PreferenceManager.getDefaultSharedPreferences(this@Multijugador_3Jug).edit().putInt("contar1", cuenta1++).apply()
            comparar()
        }
        //segundo boton
        btn3Rojo2.setOnClickListener {
            PreferenceManager.getDefaultSharedPreferences(this@Multijugador_3Jug).edit().putInt("contar2", cuenta2++).apply()
            comparar()
        }
        //tercer boton
        btn3Rojo3.setOnClickListener {
            PreferenceManager.getDefaultSharedPreferences(this@Multijugador_3Jug).edit().putInt("contar3", cuenta3++).apply()
            comparar()
        }
    }
    override fun onResume() {
        super.onResume()
        stop = false
        // Pending steps were removed in onPause, so resuming restarts the whole sequence from
        // "preparados" while the tap counts kept in the closures remain.
        starthandler()
    }

    override fun onPause() {
        super.onPause()
        stophandler()
        // mediaPlayer is lateinit and is never assigned when sound is off. The catch absorbs the
        // error that release() then throws.
        try {
            mediaPlayer.release()
        } catch (ex: Exception) {
        }
    }

    ///////detener inicio de la partida
    fun stophandler() {
        stop = true
        // Passing null removes every pending runnable and message on this handler. That covers the
        // start steps, the countdown steps and the text-clearing post from go.
        handler.removeCallbacksAndMessages(null)
    }

    /////inicio de la partida: preparados, listos, ya y cuenta atras
    fun starthandler() {
        if (stop == true) {
            delay1 = 0
            delaymayor = 0
            delayini = 0
            delayprin = 0
        }
        if (stop != true) {
            // With the default delays, "preparados" shows at 500 ms, "listos" at 3000, "ya" at
            // 5500 and the countdown begins at 26500. A pause removes every step not yet run
            // (stophandler), so only one sequence runs.
            handler.postDelayed({
                // The stop checks inside each step skip work if stop was set but a step still
                // runs.
                if (stop != true) {
                    ready()
                }
                if (stop != true)
                    handler.postDelayed({
                        if (stop != true)
                            set()
                        if (stop != true)
                            handler.postDelayed({
                                if (stop != true)
                                    go()
                                if (stop != true)
                                    handler.postDelayed({
                                        if (stop != true)
                                            cuentaAtras()
                                    }, delaymayor)
                            }, delayprin)
                    }, delayprin)
            }, delayini)
        }
    }

    fun ready() {
       // ready, set and go each create a new player that releases itself on completion;
       // mediaPlayer only keeps a reference to the latest one.
       txtcronomul.text = (getString(R.string.Preparados))
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.ready)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
    }

    fun set() {
       txtcronomul.text = (getString(R.string.Listos))
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.set)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
    }

    fun go() {
       txtcronomul.text = (getString(R.string.Ya))
        // Clears the "ya" text 1800 ms after it is shown. It uses the same handler, so a pause
        // cancels it too.
        handler.postDelayed({
           txtcronomul.text = (" ")
        }, 1800)
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.goo)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
            // song runs after the go sound, so mediaPlayer ends up referring to the music player,
            // and that is the one onPause releases.
            song()
        }
        // Taps count only from here until the countdown reaches 0.
        btn3Rojo1.setEnabled(true)
        btn3Rojo2.setEnabled(true)
        btn3Rojo3.setEnabled(true)
    }

    fun song() {
        mediaPlayer = MediaPlayer.create(this, R.raw.multjuego)
        mediaPlayer.start()
        mediaPlayer.setOnCompletionListener { it.release() }
    }

    @SuppressLint("WrongConstant")
    fun cuentaAtras() {
        // Ten nested posts of delay1 each. With the defaults, 9 shows 1000 ms after this call and
        // 0 shows at 10000 ms, which is 36500 ms after starthandler. These steps do not check
        // stop; only removing the handler's callbacks cancels them.
        handler.postDelayed({
            findViewById<TextView>(R.id.txtcronomult).setText(" 9 ")
            handler.postDelayed({
                findViewById<TextView>(R.id.txtcronomult).setText(" 8 ")
                handler.postDelayed({
                    findViewById<TextView>(R.id.txtcronomult).setText(" 7 ")
                    handler.postDelayed({
                        findViewById<TextView>(R.id.txtcronomult).setText(" 6 ")
                        handler.postDelayed({
                            findViewById<TextView>(R.id.txtcronomult).setText(" 5 ")
                            handler.postDelayed({
                                findViewById<TextView>(R.id.txtcronomult).setText(" 4 ")
                                handler.postDelayed({
                                    findViewById<TextView>(R.id.txtcronomult).setText(" 3 ")
                                    handler.postDelayed({
                                        findViewById<TextView>(R.id.txtcronomult).setText(" 2 ")
                                        handler.postDelayed({
                                            findViewById<TextView>(R.id.txtcronomult).setText(" 1 ")
                                            handler.postDelayed({
                                                findViewById<TextView>(R.id.txtcronomult).setText(" 0 ")
                                                // The buttons are disabled at 0 so that no tap can
                                                // change a count once the results screen is opened.
                                                findViewById<Button>(R.id.btn3Rojo1).setEnabled(false)
                                                findViewById<Button>(R.id.btn3Rojo2).setEnabled(false)
                                                findViewById<Button>(R.id.btn3Rojo3).setEnabled(false)
                                               startActivity(this@Multijugador_3Jug,Multijugador_result::class.java)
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

    fun comparar() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val contar1 = pref.getInt("contar1", 0)
        val contar2 = pref.getInt("contar2", 0)
        val contar3 = pref.getInt("contar3", 0)
        // A button turns green only when its count is strictly greater than both others. For
        // counts 6, 5 and 3, button one turns green. For 5, 5 and 3, no button leads, so all three
        // turn red. Each branch also resets its button to red, so a lead that is lost is shown
        // right away.
        if (contar1 > contar2 && contar1 > contar3) {
            findViewById<Button>(R.id.btn3Rojo1).setBackgroundResource(R.drawable.animabtnverde)
        } else {
            findViewById<Button>(R.id.btn3Rojo1).setBackgroundResource(R.drawable.animabtnrojo)
        }
        if (contar2 > contar1 && contar2 > contar3) {
            findViewById<Button>(R.id.btn3Rojo2).setBackgroundResource(R.drawable.animabtnverde)
        } else {
            findViewById<Button>(R.id.btn3Rojo2).setBackgroundResource(R.drawable.animabtnrojo)
        }
        if (contar3 > contar1 && contar3 > contar2) {
            findViewById<Button>(R.id.btn3Rojo3).setBackgroundResource(R.drawable.animabtnverde)
        } else {
            findViewById<Button>(R.id.btn3Rojo3).setBackgroundResource(R.drawable.animabtnrojo)
        }
    }

}
