/*
 * Turns a raw ResponseBody response into an object with Gson, and reports every failure as
 * IOException so callers catch a single type.
 */
package c

import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Response

/** Reads a response body's JSON. */
object c_2 {
    fun i() = this

    fun <T> g(response: Response<*>, type: Class<T>): T {
        val body = (response.body() as? ResponseBody)?.string() ?: throw IOException("No response body")
        try {
            // Gson returns null for an empty body, which is reported as an error instead of being
            // handed on.
            return Gson().fromJson(body, type) ?: throw IOException("Empty response body")
        } catch (e: JsonParseException) {
            throw IOException(e)
        }
    }
}
