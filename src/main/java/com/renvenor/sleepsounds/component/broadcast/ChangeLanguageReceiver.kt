package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.renvenor.sleepsounds.preference.PrefsStore
import java.util.Locale

class ChangeLanguageReceiver : BroadcastReceiver() {
    
    private val tag = ChangeLanguageReceiver::class.java.simpleName
    
    private var appContext: Context? = null

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action

        if (action == Intent.ACTION_LOCALE_CHANGED) {
            applyLanguage()
        }
    }
    
    /**
     * Does nothing until register() has stored a non-null context. Maps the current default
     * locale's language to a numeric code, so "pt" stores 7, and any unlisted language such as
     * "it" stores 2, the same code as "en". Indonesian is "in" on Android and "id" on newer Java.
     */
    fun applyLanguage() {
        appContext?.let {

            // Stores the app language code matching the system locale
            when (Locale.getDefault().language) {
                "ko" -> PrefsStore.setAppLanguageCode(it, 1)
                "en" -> PrefsStore.setAppLanguageCode(it, 2)
                "ja" -> PrefsStore.setAppLanguageCode(it, 3)
                "fr" -> PrefsStore.setAppLanguageCode(it, 4)
                "de" -> PrefsStore.setAppLanguageCode(it, 5)
                "es" -> PrefsStore.setAppLanguageCode(it, 6)
                "pt" -> PrefsStore.setAppLanguageCode(it, 7)
                "ru" -> PrefsStore.setAppLanguageCode(it, 8)
                "vi" -> PrefsStore.setAppLanguageCode(it, 9)
                "tl" -> PrefsStore.setAppLanguageCode(it, 10)
                "id", "in" -> PrefsStore.setAppLanguageCode(it, 11)
                "th" -> PrefsStore.setAppLanguageCode(it, 12)
                "pl" -> PrefsStore.setAppLanguageCode(it, 13)
                "ar" -> PrefsStore.setAppLanguageCode(it, 14)
                "ms" -> PrefsStore.setAppLanguageCode(it, 15)

                else -> PrefsStore.setAppLanguageCode(it, 2)
            }
        }
    }
    
    /**
     * The context is kept for applyLanguage(). If it is null, nothing is registered and later
     * calls write nothing.
     */
    fun register(context: Context?) {
        appContext = context
        
        val filter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        context?.registerReceiver(this, filter)
    }

    /**
     * Must follow a successful register() with a non-null context, or Android throws
     * IllegalArgumentException.
     */
    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
