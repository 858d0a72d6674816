/*
 * Writes caught exceptions to the Android error log with their stack traces.
 */
package com.seldenor.common

import android.util.Log

object ExceptionTrack {
    fun getInstance() = this

    fun TrackLog(e: Exception) {
        Log.e("ExceptionTrack", e.toString(), e)
    }
}
