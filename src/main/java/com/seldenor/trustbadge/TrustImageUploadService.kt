/*
 * Each call to start runs one upload on its own thread and always ends in exactly one local
 * broadcast, whether it succeeds or not; LocalBroadcastManager delivers that broadcast to
 * receivers on the main thread.
 */
package com.seldenor.trustbadge

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.File

import kotlin.concurrent.thread

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Posts a file with its fields as a multipart form in the background, then sends the local
 * broadcast `action` with ImageUploadStatus (true when the server accepted) and ImageUploadMessage.
 */
object TrustImageUploadService {
    fun start(context: Context, url: String, fileField: String, path: String, params: Map<String, String>, action: String) {
        val broadcasts = LocalBroadcastManager.getInstance(context.applicationContext)
        thread {
            var accepted = false
            var message: String
            try {
                val file = File(path)
                val form = MultipartBody.Builder().setType(MultipartBody.FORM)
                // The plain fields go first, then the file part under fileField, using the file's
                // own name.
                params.forEach { (name, value) -> form.addFormDataPart(name, value) }
                form.addFormDataPart(fileField, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                OkHttpClient().newCall(Request.Builder().url(url).post(form.build()).build()).execute().use {
                    val answer = JSONObject(it.body()!!.string())
                    // optInt gives 0 for a missing key, so {"RESPONSECODE":1,"ERRCODE":0} is
                    // accepted, while an ERRCODE of 3 or a missing RESPONSECODE is refused; the
                    // HTTP status itself isn't checked.
                    accepted = answer.optInt("RESPONSECODE") == 1 && answer.optInt("ERRCODE") == 0
                    message = answer.optString("ERRMSG")
                }
            } catch (e: Exception) {
                // A missing file, a network failure or a non-JSON body ends up here: accepted
                // stays false and the message is the exception's text.
                message = e.toString()
            }
            broadcasts.sendBroadcast(Intent(action).putExtra("ImageUploadStatus", accepted).putExtra("ImageUploadMessage", message))
        }
    }
}
