/*
 * Keeps the running Application in a static field from onCreate on, so code without a screen, such
 * as u.a_2, can reach the context.
 */
package com.seldenor

import android.app.Application
import android.content.Context

/** The application, named in the manifest; gives code outside a screen the app's context. */
class BmAppstate : Application() {
    val context: Context
        get() = this

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: BmAppstate

        fun getInstance() = instance
    }
}
