/*
 * Shows the result of a multiplayer tapping round: the counts stored under "contar1" to "contar4"
 * and the player count under "jugadores" are read from the default shared preferences, then a
 * drumroll plays when sound is on. After a 1.8 second delay, the branch for the stored player
 * count picks the winner or the tied players and builds the text. It then resets that mode's
 * counts to 0 and wires the restart button for the same mode. The home button is wired at once,
 * and onDestroy frees the player only if one was created.
 */
package com.apps.amh.button

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView

/**
 * Screen shown after a multiplayer round; all its work happens in onCreate, partly deferred
 * through a Handler.
 */
class Multijugador_result : AppCompatActivity() {

    /**
     * Assigned only when sonidoon is true, so any other access must first check isInitialized, as
     * onDestroy does.
     */
    lateinit var mediaPlayer: MediaPlayer

    /**
     * Read when the activity object is constructed, before onCreate runs, so it uses whatever
     * preferencias holds at that moment; a missing "sonidoonfx" key counts as sound on.
     */
    var sonidoon: Boolean = preferencias!!.getBoolean("sonidoonfx",true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multijugador_result)

        // This assignment comes after sonidoon has already been read, so it affects only reads
        // made after this point, not this screen's sound flag.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)


        // A count that was never stored reads as 0. The round stores its number of players under
        // "jugadores".
        var contar1 = PreferenceManager.getDefaultSharedPreferences(this).getInt("contar1", 0)
        // Each count is read once here; later changes to the stored values during the delay do not
        // reach the result text.
        var contar2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("contar2", 0)
        var contar3 = PreferenceManager.getDefaultSharedPreferences(this).getInt("contar3", 0)
        var contar4= PreferenceManager.getDefaultSharedPreferences(this).getInt("contar4", 0)
        // A missing "jugadores" key falls back to 2, so the two-player branch runs. A stored value
        // other than 2, 3 or 4 matches no branch: no text is set, no count is reset and the
        // restart button gets no listener.
        val jugadores = PreferenceManager.getDefaultSharedPreferences(this).getInt("jugadores", 2)



        // The drumroll plays during the 1800 ms wait before the result appears.
        if(sonidoon == true) {
            mediaPlayer = MediaPlayer.create(this, R.raw.redoble)
            mediaPlayer.start()
        }

        // A Handler built with no arguments on the main thread posts to the main looper, so the
        // runnable below can update views once the delay has passed.
        Handler().postDelayed(Runnable {

            // The number of players is the one the round stored, whatever the counts are.
            if (jugadores == 2) {
                //jugadores imprime pulsaciones
                if (contar1 > contar2) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    // With counts 7 and 4 the text is the jugador_1 string, the Jug_ha_ganado
                    // string, 7 and the pulsaciones string, then a new line with the jugador_2
                    // string, ": 4".
                    txtGanador.setText(getString(R.string.jugador_1)+getString(R.string.Jug_ha_ganado)+contar1+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_2)+": "+contar2)
                }
                else if (contar1 < contar2) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_2)+getString(R.string.Jug_ha_ganado)+contar2+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_1)+": "+contar1)

                } else if (contar1 == contar2) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+" "+contar1+" "+
                            getString(R.string.pulsaciones))
                }
                // Stored counts are cleared only after they have been shown, so the next round
                // starts from 0. The clearing writes only contar1 and contar2, because this mode
                // uses no others. apply() writes in the background.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar1", 0).apply()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar2", 0).apply()
                // The restart listener exists only once the delayed runnable has run, so tapping
                // this button in the first 1.8 seconds does nothing.
                val btnHome = findViewById<Button>(R.id.btnRestartMult)
                btnHome.setOnClickListener{
                    //Permite la navegacion de un boton a otro
                    startActivity(Multijugador_2Jug::class.java)

                }
            }

            // Three players. Branches are tried in order, and the first match sets the text.
            // Example: 5, 5, 3 fails every winner test and the all-equal test, then matches
            // contar1 == contar2, showing a tie at 5 for players 1 and 2 with player 3 at 3.
            if (jugadores == 3) {
                //jugadores imprime pulsaciones
                if (contar1 > contar2 && contar1 > contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_1)+getString(R.string.Jug_ha_ganado)+contar1+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_2)+": "+contar2+"\n"+
                            getString(R.string.jugador_3)+": "+contar3)
                }
                else if (contar1 < contar2 && contar2 > contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_2)+getString(R.string.Jug_ha_ganado)+contar2+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_1)+": "+contar1+"\n"+
                            getString(R.string.jugador_3)+": "+contar3)
                }
                else if (contar3 > contar2 && contar1 < contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_3)+getString(R.string.Jug_ha_ganado)+contar3+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_1)+": "+contar1+"\n"+
                            getString(R.string.jugador_2)+": "+contar2)

                } else if (contar1 == contar2 && contar1 == contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar1+getString(R.string.pulsaciones))

                } else if (contar1 == contar2) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    // pulsacionesjug is followed by the tied player numbers joined with " y ",
                    // then the remaining player's count on its own line.
                    txtGanador.setText(getString(R.string.Empate)+contar1+
                            getString(R.string.pulsacionesjug)+" 1 y 2"+"\n"+getString(R.string.jugador_3)+": "+contar3)

                } else if (contar1 == contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar1+
                            getString(R.string.pulsacionesjug)+" 1 y 3"+" \n"+getString(R.string.jugador_2)+": "+contar2)

                } else if (contar2 == contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar2+
                            getString(R.string.pulsacionesjug)+" 2 y 3"+" \n"+getString(R.string.jugador_1)+": "+contar1)
                }
                // The three-player mode clears contar1 to contar3 and leaves contar4 as stored.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar1", 0).apply()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar2", 0).apply()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar3", 0).apply()
                val btnHome = findViewById<Button>(R.id.btnRestartMult)
                btnHome.setOnClickListener{
                    //Permite la navegacion de un boton a otro
                    startActivity(Multijugador_3Jug::class.java)
                }
            }

            // Four players. A pair tie counts only when the pair leads the other two, so a lead
            // shared by three players reaches the triple ties. Example: 7, 3, 7, 2 fails all four
            // winner tests and the all-equal test, then reaches contar1 == contar3 and reports a
            // tie at 7 for players 1 and 3.
            if (jugadores == 4) {
                //jugadores imprime pulsaciones
                if (contar1 > contar2 && contar1 > contar3 && contar1 > contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_1)+getString(R.string.Jug_ha_ganado)+contar1+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_2)+": "+contar2+"\n"+
                            getString(R.string.jugador_3)+": "+contar3+"\n"+getString(R.string.jugador_4)+": "+contar4)

                }
                else if (contar1 < contar2 && contar2 > contar3 && contar2 > contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_2)+getString(R.string.Jug_ha_ganado)+contar2+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_1)+": "+contar1+"\n"+
                            getString(R.string.jugador_3)+": "+contar3+"\n"+getString(R.string.jugador_4)+": "+contar4)
                }
                else if (contar3 > contar2 && contar1 < contar3 && contar3 > contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_3)+getString(R.string.Jug_ha_ganado)+contar3+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_1)+": "+contar1+"\n"+
                            getString(R.string.jugador_2)+": "+contar2+"\n"+getString(R.string.jugador_4)+": "+contar4)

                }
                else if (contar4 > contar1 && contar2 < contar4 && contar3 < contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.jugador_4)+getString(R.string.Jug_ha_ganado)+contar4+
                            getString(R.string.pulsaciones)+"\n"+getString(R.string.jugador_1)+": "+contar1+"\n"+
                            getString(R.string.jugador_2)+": "+contar2+"\n"+getString(R.string.jugador_3)+": "+contar3)

                } else if (contar1 == contar2 && contar1 == contar3 && contar1 == contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar1+getString(R.string.pulsaciones))

                } else if (contar1 == contar2 && contar1 > contar3 && contar1 > contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar1+
                            getString(R.string.pulsacionesjug)+" 1 y 2"+" \n"+getString(R.string.jugador_3)+": "+contar3+"\n"+getString(R.string.jugador_4)+": "+contar4)

                } else if (contar2 == contar3 && contar2 > contar1 && contar2 > contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar2+
                            getString(R.string.pulsacionesjug)+" 2 y 3"+" \n"+getString(R.string.jugador_1)+": "+contar1+"\n"+getString(R.string.jugador_4)+": "+contar4)

                } else if (contar3 == contar4 && contar3 > contar1 && contar3 > contar2) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar3+
                            getString(R.string.pulsacionesjug)+" 3 y 4"+" \n"+getString(R.string.jugador_1)+": "+contar1+"\n"+getString(R.string.jugador_2)+": "+contar2)

                }else if (contar1 == contar3 && contar1 > contar2 && contar1 > contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    // contar3 equals contar1 in this branch, so either one gives the tied count.
                    txtGanador.setText(getString(R.string.Empate)+contar3+
                            getString(R.string.pulsacionesjug)+" 1 y 3"+" \n"+getString(R.string.jugador_2)+": "+contar2+"\n"+getString(R.string.jugador_4)+": "+contar4)

                }else if (contar1 == contar4 && contar1 > contar2 && contar1 > contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar1+
                            getString(R.string.pulsacionesjug)+" 1 y 4"+" \n"+getString(R.string.jugador_2)+": "+contar2+"\n"+getString(R.string.jugador_3)+": "+contar3)

                }else if (contar4 == contar2 && contar2 > contar1 && contar2 > contar3) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar2+
                            getString(R.string.pulsacionesjug)+" 2 y 4"+" \n"+getString(R.string.jugador_1)+": "+contar1+"\n"+getString(R.string.jugador_3)+": "+contar3)

                }else if (contar2 == contar3 && contar2 == contar1) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar2+
                            getString(R.string.pulsacionesjug)+" 1, 2 y 3"+" \n"+getString(R.string.jugador_4)+": "+contar4)

                }else if (contar2 == contar4 && contar2 == contar1) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar2+
                            getString(R.string.pulsacionesjug)+" 1, 2 y 4"+" \n"+getString(R.string.jugador_3)+": "+contar3)

                }else if (contar1 == contar3 && contar1 == contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar1+
                            getString(R.string.pulsacionesjug)+" 1, 3 y 4"+" \n"+getString(R.string.jugador_2)+": "+contar2)

                }else if (contar2 == contar3 && contar2 == contar4) {
                    val txtGanador = findViewById<TextView>(R.id.txtGanador)
                    txtGanador.setText(getString(R.string.Empate)+contar2+
                            getString(R.string.pulsacionesjug)+" 2, 3 y 4"+" \n"+getString(R.string.jugador_1)+": "+contar1)

                }
                // The four-player mode clears all four stored counts.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar1", 0).apply()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar2", 0).apply()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar3", 0).apply()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("contar4", 0).apply()
                val btnHome = findViewById<Button>(R.id.btnRestartMult)
                btnHome.setOnClickListener{
                    //Permite la navegacion de un boton a otro
                    startActivity(Multijugador_4Jug::class.java)
                }
            }
        }, 1800)


        // Unlike the restart button, the home button is wired immediately and works during the
        // delay. It passes MainActivity to startActivity.
        val btnHome = findViewById<Button>(R.id.btnHome)
        btnHome.setOnClickListener{
            //Permite la navegacion de un boton a otro
            startActivity(MainActivity::class.java)

        }
    }

    /**
     * Releasing the player frees its native resources. The isInitialized check skips the release
     * when sound was off and no player was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mediaPlayer.isInitialized) mediaPlayer.release()
    }
}
