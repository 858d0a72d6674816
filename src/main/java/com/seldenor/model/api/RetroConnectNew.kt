/*
 * Enum singleton that builds a Retrofit for the current photoDomain, queues calls with a listener,
 * and reads bodies through c_2.
 */
package com.seldenor.model.api

import android.os.Handler
import android.os.Looper

import c.c_2

import com.seldenor.AppState

import java.io.IOException

import okhttp3.HttpUrl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

enum class RetroConnectNew {
    INSTANCE;

    /** Retrofit for the API server, null while its address isn't set. Callbacks come on the main thread. */
    fun retrofit(): Retrofit? = HttpUrl.parse("https://" + AppState.getInstance().photoDomain + "/")?.let {
        Retrofit.Builder().baseUrl(it).callbackExecutor { task -> Handler(Looper.getMainLooper()).post(task) }.build()
    }

    fun <T> addToEnqueue(call: Call<T>, listener: NetRequestListenerNew, type: Int) {
        // Tags both outcomes with the request code and the request's url; onResponse covers every
        // HTTP status, and onFailure covers only failures with no answer.
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) =
                listener.onReceiveResult(type, response, call.request().url().toString())

            override fun onFailure(call: Call<T>, t: Throwable) =
                listener.onReceiveError(type, t.toString(), call.request().url().toString())
        })
    }

    /** The body's JSON as [type], null when it can't be read. */
    fun <T> dataConverter(response: Response<*>, type: Class<T>): T? = try {
        // c_2 throws IOException for a missing, empty or malformed body, and each of these becomes
        // null here.
        c_2.i().g(response, type)
    } catch (e: IOException) {
        null
    }
}
