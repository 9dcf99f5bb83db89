/*
 * Shows the level-selection screen: it loads a banner ad, then reads eight progress flags from the
 * shared "Preferencias" store and enables the button of each level whose predecessor is flagged as
 * done. Flag "nivelOne" unlocks btnlvl2, "nivelTwo" unlocks btnlvl3, and so on up to "nivelEight"
 * for btnlvl9. Each level button then opens its own activity through the top-level startActivity
 * helper, which also finishes this screen. The store is kept in the top-level preferencias
 * variable, which the other activities share.
 */
package com.apps.amh.button

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class Niveles : AppCompatActivity() {

    /**
     * Assigned in onCreate after setContentView, so reading it before that throws because it is
     * lateinit.
     */
    lateinit var mAdView: AdView //          ** Anuncios

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_niveles)
        //                                                              Anuncios
        MobileAds.initialize(this, this.getString(R.string.anuncios_inicialite))
        // The view can only be found after setContentView has inflated the layout; the request is
        // built with no extra options and loaded at once.
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)



        // Setting the shared preferencias here also matters for Solo, whose field initializer
        // dereferences preferencias with !! before its own onCreate runs.
        preferencias = getSharedPreferences("Preferencias", Context.MODE_PRIVATE)
        // A missing key reads as 0, so a level's button keeps its layout state until some code
        // stores exactly 1 for the level before it.
        val activo_nvlOne: Int = preferencias!!.getInt("nivelOne", 0)
        val activo_nvlTwo: Int = preferencias!!.getInt("nivelTwo", 0)
        val activo_nvlThree: Int = preferencias!!.getInt("nivelThree", 0)
        val activo_nvlFour: Int = preferencias!!.getInt("nivelFour", 0)
        val activo_nvlFive: Int = preferencias!!.getInt("nivelFive", 0)
        val activo_nvlSix: Int = preferencias!!.getInt("nivelSix", 0)
        val activo_nvlSeven: Int = preferencias!!.getInt("nivelSeven", 0)
        val activo_nvlEight: Int = preferencias!!.getInt("nivelEight", 0)
        // Only the value 1 enables a button, and this code never disables one, so a button that is
        // enabled in the layout stays enabled whatever the flag holds.
        if (activo_nvlOne == 1) {
            val btnNivelDos = findViewById<Button>(R.id.btnlvl2)
            btnNivelDos.isEnabled = true
        }
        if (activo_nvlTwo == 1) {
            val btn_Niveles3 = findViewById<Button>(R.id.btnlvl3)
            btn_Niveles3.isEnabled = true
        }
        if (activo_nvlThree == 1) {
            val btn_Niveles4 = findViewById<Button>(R.id.btnlvl4)
            btn_Niveles4.isEnabled = true
        }
        if (activo_nvlFour == 1) {
            val btn_Niveles5 = findViewById<Button>(R.id.btnlvl5)
            btn_Niveles5.isEnabled = true
        }
        if (activo_nvlFive == 1) {
            val btn_Niveles6 = findViewById<Button>(R.id.btnlvl6)
            btn_Niveles6.isEnabled = true
        }
        if (activo_nvlSix == 1) {
            val btn_Niveles7 = findViewById<Button>(R.id.btnlvl7)
            btn_Niveles7.isEnabled = true
        }
        if (activo_nvlSeven == 1) {
            val btn_Niveles8 = findViewById<Button>(R.id.btnlvl8)
            btn_Niveles8.isEnabled = true
        }
        if (activo_nvlEight == 1) {
            val btn_Niveles9 = findViewById<Button>(R.id.btnlvl9)
            btn_Niveles9.isEnabled = true
        }


        // The level 1 button is never toggled here, so its enabled state comes only from the
        // layout.
        val btn_Niveles1 = findViewById<Button>(R.id.btnlvl1)

        // The helper starts the target activity and then finishes Niveles, so this screen is no
        // longer on the back stack behind the chosen level.
        btn_Niveles1.setOnClickListener {
            //*************************************************************************************************************** N I V E L    1
            startActivity(this, Niveles_Jugar::class.java )
        }
        val btn_Niveles2 = findViewById<Button>(R.id.btnlvl2)
        btn_Niveles2.setOnClickListener {
            startActivity(this, Nivel_2::class.java )
        }

        val btn_Niveles3 = findViewById<Button>(R.id.btnlvl3)
        btn_Niveles3.setOnClickListener {
            startActivity(this, Nivel_3::class.java )
        }
        val btn_Niveles4 = findViewById<Button>(R.id.btnlvl4)
        btn_Niveles4.setOnClickListener {
            startActivity(this, Nivel_4::class.java )
        }
        val btn_Niveles5 = findViewById<Button>(R.id.btnlvl5)
        btn_Niveles5.setOnClickListener {
            startActivity(this, Nivel_5::class.java )
        }
        val btn_Niveles6 = findViewById<Button>(R.id.btnlvl6)
        btn_Niveles6.setOnClickListener {
            startActivity(this, Nivel_6::class.java )
        }
        val btn_Niveles7 = findViewById<Button>(R.id.btnlvl7)
        btn_Niveles7.setOnClickListener {
            startActivity(this, Nivel_7::class.java )
        }
        val btn_Niveles8 = findViewById<Button>(R.id.btnlvl8)
        btn_Niveles8.setOnClickListener {
            startActivity(this, Nivel_8::class.java )
        }
        val btn_Niveles9 = findViewById<Button>(R.id.btnlvl9)
        btn_Niveles9.setOnClickListener {
            startActivity(this, Nivel_9::class.java )
        }


    }

}
