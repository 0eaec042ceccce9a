/*
 * Application subclass whose onCreate only calls the superclass implementation.
 */
package com.renvenor.sleepsounds.component.activity

import android.app.Application

class MyApp: Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
