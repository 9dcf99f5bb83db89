package com.apps.amh.button

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences

// Registros compartidos del juego en el SharedPreferences
var preferencias: SharedPreferences? = null
var stop: Boolean = false

// Abre la siguiente actividad y cierra la actual
fun startActivity (activity: Activity, nextActivity: Class<*>) {
    // Finishing after starting removes the current screen from the back stack.
    activity.startActivity(Intent(activity, nextActivity))
    activity.finish()
}
