/*
 * Main menu screen: it loads a banner and an interstitial ad, reads the sound settings and the
 * solo record from the "Preferencias" shared preferences, and wires buttons to other screens, to
 * the music and effects toggles, to email and to sharing. Background music lives in mediaPlayer,
 * which is created only when music is on, so the lifecycle callbacks wrap every use of it in try
 * blocks. The sonidoOn and sonidoFx locals are captured by the click lambdas and hold the toggle
 * state between clicks. Each toggle also writes its matching preference key.
 */
package com.apps.amh.button

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import org.jetbrains.anko.email
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity

class MainActivity : AppCompatActivity() {

    // PUBLICIDAD
    lateinit var mAdView: AdView
    /**
     * Loaded once in onCreate. The navigation and music clicks show it only if it has finished
     * loading; otherwise they just log.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    // SONIDO MUSICA
    lateinit var mediaPlayer: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Iniciando publicidad
        MobileAds.initialize(this, getString(R.string.anuncios_inicialite))

        // Loading baner
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Pre-carga anuncios
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.anuncios_inters)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // preferencias is assigned here before any read, and every later use goes through !!.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)

        // Continuar reproduccion del sonido
        var sonidoOn = preferencias!!.getBoolean("sonidoon", true)
        // Record jugando solo
        var record1 = preferencias!!.getInt("record", 0)

        // Music defaults to on when the key is absent. The value is written back either way, so
        // the key exists after the first launch.
        if (sonidoOn) {
            mediaPlayer = MediaPlayer.create(this, R.raw.icecream)
            mediaPlayer.start()
            mediaPlayer.isLooping = true
            findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound)
            preferencias!!.edit().putBoolean("sonidoon", true).apply()
        } else {
            findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound_off)
            preferencias!!.edit().putBoolean("sonidoon", false).apply()
        }

        // Each navigation button starts its screen first and then tries the interstitial. An ad
        // that has not loaded yet is skipped, not waited for.
        findViewById<Button>(R.id.btnsolo).setOnClickListener {
            startActivity<Solo>()
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }
        }
        findViewById<Button>(R.id.btnmulti).setOnClickListener {
            startActivity<Multijugador_Seleccion>()
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }
        }
        findViewById<Button>(R.id.btnNivel).setOnClickListener {
            startActivity<Niveles>()
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }
        }

        // Sonido
        var sonidoFx = preferencias!!.getInt("sonidofxon", 1)
        // The default is 1 (on), and only 0 shows the off icon.
        if (sonidoFx == 0) {
            findViewById<ImageView>(R.id.btnSonidofx).setImageResource(R.mipmap.ic_fxoff)
        } else {
            findViewById<ImageView>(R.id.btnSonidofx).setImageResource(R.mipmap.ic_fx)
        }
        findViewById<ImageView>(R.id.btnSonidofx).setOnClickListener {
            if (sonidoFx == 1) {
                // Two keys are written together, Boolean "sonidoonfx" and Int "sonidofxon", so
                // that readers of either key see the same state.
                preferencias!!.edit().putBoolean("sonidoonfx", false).putInt("sonidofxon", 0).apply()
                findViewById<ImageView>(R.id.btnSonidofx).setImageResource(R.mipmap.ic_fxoff)
                sonidoFx = 0
            } else {
                preferencias!!.edit().putBoolean("sonidoonfx", true).putInt("sonidofxon", 1).apply()
                findViewById<ImageView>(R.id.btnSonidofx).setImageResource(R.mipmap.ic_fx)
                sonidoFx = 1
            }
        }
        findViewById<ImageView>(R.id.btnSonido).setOnClickListener {
            // The captured sonidoOn flag, not the player, decides the direction of the toggle. For
            // example, on → writes false, stops the player and shows the off icon.
            if (sonidoOn) {
                preferencias!!.edit().putBoolean("sonidoon", false).apply()
                mediaPlayer.stop()
                sonidoOn = false
                findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound_off)
            } else {
                preferencias!!.edit().putBoolean("sonidoon", true).apply()
                // A stopped player is not restarted; each time music is turned back on, the old
                // player is released and a new one replaces the field.
                if (::mediaPlayer.isInitialized) mediaPlayer.release()
                mediaPlayer = MediaPlayer.create(this, R.raw.icecream)
                mediaPlayer.start()
                mediaPlayer.isLooping = true
                sonidoOn = true
                findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound)
            }
            // The interstitial is attempted on every music toggle, whether music was turned on or
            // off.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }

        }

        // Email
        findViewById<ImageView>(R.id.btnEmail).setOnClickListener {
            email("soporte@apps.example", getString(R.string.Titulo_email), "")
        }
        // Compartir
        val url = getString(R.string.URL)
        findViewById<ImageView>(R.id.btnCompart).setOnClickListener {
            var msg: String = getString(R.string.Mensaje_compartir)
            // A record of 0 counts as no record, so the error text replaces the score. For
            // example, record1 = 12 gives app name + share text + "12" + Y_el_tuyo text + URL.
            // record1 is read once in onCreate.
            if (record1 != 0) {
                msg = getString(R.string.app_name) + msg + record1 + getString(R.string.Y_el_tuyo) + url
                share(msg)
            } else {
                msg = getString(R.string.app_name) + getString(R.string.Mensaje_error) + url
                share(msg)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // When music was never started, mediaPlayer is uninitialized and reading it throws.
            // The empty catch absorbs that, here and in onStop and onRestart.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
                findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound_off)
            }
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
                findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound_off)
            }
        } catch (e: Exception) {
        }
    }

    override fun onRestart() {
        super.onRestart()
        try {
            // Unlike onPause and onStop, this calls stop() without checking isPlaying, and any
            // exception is swallowed.
            mediaPlayer.stop()
            findViewById<ImageView>(R.id.btnSonido).setImageResource(R.mipmap.ic_sound_off)
        } catch (e: Exception) {
        }
    }
}
