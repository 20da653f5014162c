/*
 * Keeps the application Context that every wear engine client is built from. init must run before
 * any client is requested.
 */
package com.oplus.ocs.wearengine

import android.content.Context

/**
 * The wear engine SDK's entry: init must run before any client is asked for.
 */
object WESdk {
    private lateinit var applicationContext: Context

    fun init(context: Context) {
        // Keeping the application context, rather than the one passed in, avoids holding on to an
        // Activity.
        applicationContext = context.applicationContext
    }

    /**
     * Called before init, this throws UninitializedPropertyAccessException because the lateinit
     * property is still unset.
     */
    fun getApplicationContext(): Context = applicationContext
}
