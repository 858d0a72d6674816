/*
 * Writes each event as one info log line tagged AnalyticsManager, with its three parts joined by
 * slashes.
 */
package com.seldenor.common

import android.util.Log

/** Stand-in for the analytics service: an event is only written to the log. */
object AnalyticsManager {
    fun sendEvent(category: String, action: String, label: String) {
        Log.i("AnalyticsManager", "$category / $action / $label")
    }
}
