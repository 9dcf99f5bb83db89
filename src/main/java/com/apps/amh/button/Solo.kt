package com.apps.amh.button

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_solo.*

// Registros compartidos del juego en el SharedPreferences
var preferencias: SharedPreferences? = null
var stop: Boolean = false

// Abre la siguiente actividad y cierra la actual
fun startActivity (activity: Activity, nextActivity: Class<*>) {
    // Finishing after starting removes the current screen from the back stack.
    activity.startActivity(Intent(activity, nextActivity))
    activity.finish()
}

// Abre la siguiente actividad desde la actual y la cierra
@JvmName("startNextActivity")
fun Activity.startActivity(nextActivity: Class<*>) {
    startActivity(this, nextActivity)
}

/**
 * One-player round, timed like the multiplayer rounds: ready, set, go, then 9..0. The best score
 * is kept in preferencias under "record", which the main menu shares.
 */
class Solo : AppCompatActivity() {

    var sonidoon = preferencias!!.getBoolean("sonidoonfx", true)
    lateinit var mediaPlayer: MediaPlayer

    var delayini = 500L
    var delayprin = 2500L
    var delaymayor = 21000L
    var delay1 = 1000L
    // Every step of the round is posted here, so that a pause cancels what is pending.
    val handler = Handler()

    var cuenta = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stop = false
        setContentView(R.layout.activity_solo)
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        btnRojo.setOnClickListener {
            cuenta++
            txtActual.text = getString(R.string.Actual) + cuenta
        }
        // Off until go(), so taps during ready/set/go are not counted.
        btnRojo.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        stop = false
        starthandler()
    }

    override fun onPause() {
        super.onPause()
        stop = true
        handler.removeCallbacksAndMessages(null)
        if (::mediaPlayer.isInitialized) mediaPlayer.release()
    }

    fun starthandler() {
        handler.postDelayed({
            if (!stop) ready()
            if (!stop) handler.postDelayed({
                if (!stop) set()
                if (!stop) handler.postDelayed({
                    if (!stop) go()
                    if (!stop) handler.postDelayed({
                        if (!stop) cuentaAtras()
                    }, delaymayor)
                }, delayprin)
            }, delayprin)
        }, delayini)
    }

    fun sonar(sonido: Int) {
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, sonido)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
    }

    fun ready() {
        txtcronomul.text = getString(R.string.Preparados)
        sonar(R.raw.ready)
    }

    fun set() {
        txtcronomul.text = getString(R.string.Listos)
        sonar(R.raw.set)
    }

    fun go() {
        txtcronomul.text = getString(R.string.Ya)
        handler.postDelayed({ txtcronomul.text = " " }, 1800)
        sonar(R.raw.goo)
        sonar(R.raw.multjuego)
        btnRojo.isEnabled = true
    }

    // "9" shows delay1 after the call and "0" after ten steps, when the round ends.
    fun cuentaAtras() {
        for (segundos in 9 downTo 0) {
            handler.postDelayed({
                txtcronomult.text = " $segundos "
                if (segundos == 0) fin()
            }, delay1 * (10 - segundos))
        }
    }

    fun fin() {
        btnRojo.isEnabled = false
        val record = preferencias!!.getInt("record", 0)
        if (cuenta > record) {
            preferencias!!.edit().putInt("record", cuenta).apply()
            txtActual.text = getString(R.string.puntuación) + cuenta + "\n" + getString(R.string.nuevo_record)
        } else {
            txtActual.text = getString(R.string.puntuación) + cuenta + "\n" + getString(R.string.Record) + record
        }
    }
}
