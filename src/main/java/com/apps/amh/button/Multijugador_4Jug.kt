/*
 * Runs a four-player tapping round. After a spoken ready/set/go lead-in, four buttons count taps
 * for a fixed window, and the button of the player in the outright lead turns green. A ten-step
 * countdown then ends the round by opening the result screen. onCreate zeroes the contar1 to
 * contar4 counts in default shared preferences and wires each button to write its own tap count
 * there and then call comparar, which reads all four back and recolors the buttons. onResume
 * starts the timed chain through starthandler, all on one handler; onPause sets stop, clears that
 * handler and releases the current player.
 */
package com.apps.amh.button

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import kotlinx.android.synthetic.main.activity_multijugador_4_jug.*

class Multijugador_4Jug : AppCompatActivity() {
    // Points to the latest player created by ready(), set(), go() or song(); each assignment
    // replaces the reference, and earlier players release themselves through their completion
    // listener.
    lateinit var mediaPlayer: MediaPlayer
    // Read once, when the activity object is constructed and before onCreate assigns preferencias,
    // so it reflects whatever preferencias held at that moment; changing the sound setting later
    // does not affect this instance.
    var sonidoon = preferencias!!.getBoolean("sonidoonfx", true)
    var delayini: Long = 500 //Delay inicial
    // Used twice in starthandler: between ready() and set(), and again between set() and go().
    var delayprin:Long = 2500 //Delay Siguiente tiempo
    // Gap between go() and cuentaAtras(), the open tapping window before the ten-second countdown
    // starts.
    var delaymayor:Long = 21000 //Delay Siguiente tiempo
    // Spacing between each pair of countdown ticks in cuentaAtras.
    var delay1:Long = 1000 //Delay 1 SEGUNDO
    // Every step of the round is posted here, so that a pause cancels what is pending.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset before anything is posted; onResume resets it again because onPause leaves it
        // true.
        stop = false
        setContentView(R.layout.activity_multijugador_4_jug)
        // This named file is separate from the default preferences that hold the tap counts below.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        // Each counter starts at 1 and is captured by its button's listener; the post-increment
        // writes the current value and then advances it, so the stored count equals the number of
        // taps: the first tap stores 1, the second stores 2. They live as long as this activity
        // instance and are not reset on resume.
        var cuenta1 = 1
        var cuenta2 = 1
        var cuenta3 = 1
        var cuenta4 = 1

        // All four start red; comparar switches a button to the green drawable only while it
        // leads.
        btn4Rojo1.setBackgroundResource(R.drawable.animabtnrojo)
        btn4Rojo2.setBackgroundResource(R.drawable.animabtnrojo)
        btn4Rojo3.setBackgroundResource(R.drawable.animabtnrojo)
        btn4Rojo4.setBackgroundResource(R.drawable.animabtnrojo)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Zeroes all four counts so comparar sees no values from an earlier round; jugadores
        // records the player count alongside them.
        prefs.edit()
                .putInt("contar1", 0)
                .putInt("contar2", 0)
                .putInt("contar3", 0)
                .putInt("contar4", 0)
                .putInt("jugadores", 4)
                .apply()

        btn4Rojo1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(this@Multijugador_4Jug)
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the comparar() call right after already reads the new count.
                prefs.edit().putInt("contar1",cuenta1++).apply()
                comparar()
            }
        })

        // Buttons two to four repeat the same pattern, each bound to its own counter and to its
        // own key, contar2 to contar4.
        btn4Rojo2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(this@Multijugador_4Jug)
                prefs.edit().putInt("contar2",cuenta2++).apply()
                comparar()
            }
        })

        btn4Rojo3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(this@Multijugador_4Jug)
                prefs.edit().putInt("contar3",cuenta3++).apply()
                comparar()
            }
        })

        btn4Rojo4.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val  prefs = PreferenceManager.getDefaultSharedPreferences(this@Multijugador_4Jug)
                prefs.edit().putInt("contar4",cuenta4++).apply()
                comparar()
            }
        })

        // Taps are refused until go() enables the buttons, so nothing is counted during the
        // lead-in.
        btn4Rojo1.isEnabled = false
        btn4Rojo2.isEnabled = false
        btn4Rojo3.isEnabled = false
        btn4Rojo4.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // stop must be false before starthandler(), which posts nothing while it is true. Resuming
        // replays the whole lead-in from ready(); tap counts carry over because nothing here
        // resets them.
        stop = false
        starthandler()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling first means no queued step can create a new MediaPlayer after the release
        // below.
        stophandler()
        // mediaPlayer is assigned only when a sound plays, which never happens while sonidoon is
        // false or before ready() runs. Calling release() without this check would throw
        // UninitializedPropertyAccessException.
        if (::mediaPlayer.isInitialized)
            mediaPlayer.release()
    }
    //_____________________________________________________________________________________________Sonidos
    fun song() {
        // Plays the multjuego track; the player releases itself on completion, and the field
        // points to it until another sound replaces it.
        mediaPlayer = MediaPlayer.create(this, R.raw.multjuego)
        mediaPlayer.start()
        mediaPlayer.setOnCompletionListener { it.release() }
    }
    // Setting stop first makes a step already running skip its stop-guarded calls;
    // removeCallbacksAndMessages(null) then drops every pending runnable on this handler,
    // including the countdown ticks and the delayed text clear in go().
    fun stophandler() {
        stop = true
        handler.removeCallbacksAndMessages(null)
    }
    fun starthandler() {
        if (stop) {
            delay1 = 0
            delaymayor = 0
            delayini = 0
            delayprin = 0
        }
        if (!stop) {
            // Timeline from resume with the default delays: ready at 500 ms, set at 3000 ms, go at
            // 5500 ms, and cuentaAtras starts at 26500 ms. A pause removes every step not yet
            // run (stophandler), so only one sequence runs.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Each step is posted from inside the previous one, so the delays add up
                    // instead of running in parallel, and each step re-checks stop in case a pause
                    // arrived while it waited.
                    if (!stop)
                        ready()

                    if (!stop)
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                if (!stop)
                                    set()
                                if (!stop)
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            if (!stop)
                                                go()
                                            if (!stop)
                                                handler.postDelayed(object : Runnable {
                                                    override fun run() {
                                                        if (!stop)
                                                            cuentaAtras()
                                                    }
                                                }, delaymayor)
                                        }
                                    }, delayprin)
                            }
                        }, delayprin)
                }
            }, delayini)
        }

    }
    //_____________________________________________________________________________________________SONIDO PREPARADOS
    fun ready() {
        // The text always changes; only the clip depends on sonidoon.
        txtcronomul.text = getString(R.string.Preparados)
        if (sonidoon) {
            // A fresh player per clip; the completion listener frees it, while the field keeps the
            // reference so onPause can release a clip that is still playing.
            mediaPlayer = MediaPlayer.create(this, R.raw.ready)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
    }
    //_____________________________________________________________________________________________SONIDO LISTOS
    fun set() {
        txtcronomul.text = getString(R.string.Listos)
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.set)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
        }
    }
    //_____________________________________________________________________________________________SONIDO YA Y CAMBIOS EN PANTALLA
    fun go () {
        txtcronomul.text = getString(R.string.Ya)
        // Clears the Ya text 1800 ms later, at 7300 ms with the default delays; it is posted on
        // the shared handler, so a pause cancels it too.
        handler.postDelayed(object : Runnable {
            override fun run() {
                txtcronomul.text = " "
            }
        }, 1800)
        if (sonidoon) {
            mediaPlayer = MediaPlayer.create(this, R.raw.goo)
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { it.release() }
            // song() reassigns mediaPlayer, so onPause releases the music track, not the "goo" clip
            // started just above it.
            song()
        }
        // Enabling the buttons here opens the scoring window, whether or not sound is on.
        btn4Rojo1.isEnabled = true
        btn4Rojo2.isEnabled = true
        btn4Rojo3.isEnabled = true
        btn4Rojo4.isEnabled = true
    }
    //_____________________________________________________________________________________________Cuenta atras
    @SuppressLint("WrongConstant")
    fun cuentaAtras() {
        // Ten ticks, each delay1 apart. "9" shows 1 s after the call and "0" shows at 10 s. With
        // the defaults, "0" lands at 36500 ms, so the buttons stay enabled for 31 s after go().
        // A pause cancels these ticks through stophandler().
        handler.postDelayed(object : Runnable {
            override fun run() {
                txtcronomult.text = " 9 "

                handler.postDelayed(object : Runnable {
                    override fun run() {
                        txtcronomult.text = " 8 "
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                txtcronomult.text = " 7 "
                                handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        txtcronomult.text = " 6 "
                                        handler.postDelayed(object : Runnable {
                                            override fun run() {
                                                txtcronomult.text = " 5 "
                                                handler.postDelayed(object : Runnable {
                                                    override fun run() {
                                                        txtcronomult.text = " 4 "
                                                        handler.postDelayed(object : Runnable {
                                                            override fun run() {
                                                                txtcronomult.text = " 3 "
                                                                handler.postDelayed(object : Runnable {
                                                                    override fun run() {
                                                                        txtcronomult.text = " 2 "
                                                                        handler.postDelayed(object : Runnable {
                                                                            override fun run() {
                                                                                txtcronomult.text = " 1 "
                                                                                handler.postDelayed(object : Runnable {
                                                                                    override fun run() {
                                                                                        txtcronomult.text = " 0 "

                                                                                        // Disabling the buttons before leaving means no
                                                                                        // further tap can change the stored counts.
                                                                                        btn4Rojo1.isEnabled = false
                                                                                        btn4Rojo2.isEnabled = false
                                                                                        btn4Rojo3.isEnabled = false
                                                                                        btn4Rojo4.isEnabled = false
                                                                                        // Calls startActivity with this activity and the
                                                                                        // result screen's class; the four counts and
                                                                                        // jugadores remain in default preferences.
                                                                                        startActivity(this@Multijugador_4Jug, Multijugador_result::class.java)
                                                                                    }
                                                                                }, delay1)
                                                                            }
                                                                        }, delay1)
                                                                    }
                                                                }, delay1)
                                                            }
                                                        }, delay1)
                                                    }
                                                }, delay1)
                                            }
                                        }, delay1)
                                    }
                                }, delay1)
                            }
                        }, delay1)
                    }
                }, delay1)
            }
        }, delay1)
    }

    // Reads all four counts back from default preferences instead of using the listeners'
    // counters, and recolors every button on each call. A button is green only when its count is
    // strictly above all three others, so a tie for the lead leaves the tied buttons red: counts
    // 3, 3, 1, 0 give no green button, while 4, 3, 1, 0 make only the first one green.
    fun comparar() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val cuenta1 = prefs.getInt("contar1",0)

        val prefs2 = PreferenceManager.getDefaultSharedPreferences(this)
        val cuenta2 = prefs2.getInt("contar2",0)

        val prefs3 = PreferenceManager.getDefaultSharedPreferences(this)
        val cuenta3 = prefs3.getInt("contar3",0)

        val prefs4 = PreferenceManager.getDefaultSharedPreferences(this)
        val cuenta4 = prefs4.getInt("contar4",0)

        if (cuenta1 > cuenta2 && cuenta1 > cuenta3 && cuenta1 > cuenta4){
            btn4Rojo1.setBackgroundResource(R.drawable.animabtnverde)
        } else {
            btn4Rojo1.setBackgroundResource(R.drawable.animabtnrojo)
        }
        if (cuenta2 > cuenta1 && cuenta2 > cuenta3 && cuenta2 > cuenta4) {
            btn4Rojo2.setBackgroundResource(R.drawable.animabtnverde)
        } else {
            btn4Rojo2.setBackgroundResource(R.drawable.animabtnrojo)
        }
        if (cuenta3 > cuenta1 && cuenta3 > cuenta2 && cuenta3 > cuenta4) {
            btn4Rojo3.setBackgroundResource(R.drawable.animabtnverde)
        } else {
            btn4Rojo3.setBackgroundResource(R.drawable.animabtnrojo)
        }
        // cuenta3 < cuenta4 is the same test as cuenta4 > cuenta3, so this check has the same form
        // as the other three.
        if (cuenta4 > cuenta1 && cuenta4 > cuenta2 && cuenta3 < cuenta4 ) {
            btn4Rojo4.setBackgroundResource(R.drawable.animabtnverde)
        } else {
            btn4Rojo4.setBackgroundResource(R.drawable.animabtnrojo)
        }
    }
}
