/*
 * Player-count selection screen: it loads a banner ad and links a back button to the main menu and
 * three buttons to the two-, three- and four-player screens.
 */
package com.apps.amh.button

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class Multijugador_Seleccion : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multijugador__seleccion)

        // Iniciando publicidad
        MobileAds.initialize(this, getString(R.string.anuncios_inicialite))

        // Loading baner
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Each click passes this activity and a different target class to startActivity.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            startActivity(this, MainActivity::class.java)
        }
        findViewById<Button>(R.id.btn2JugadoresSel).setOnClickListener {
            startActivity(this, Multijugador_2Jug::class.java)
        }
        findViewById<Button>(R.id.btn3JugadoresSel).setOnClickListener {
            startActivity(this, Multijugador_3Jug::class.java)
        }
        findViewById<Button>(R.id.btn4JugadoresSel).setOnClickListener {
            startActivity(this, Multijugador_4Jug::class.java)
        }
    }
}
