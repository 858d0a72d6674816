/*
 * Callbacks that addToEnqueue makes on the main thread, each carrying the request code and url.
 */
package com.seldenor.model.api

import retrofit2.Response

interface NetRequestListenerNew {
    fun onReceiveResult(request_type: Int, responseobj: Response<*>, apiurl: String)

    fun onReceiveError(request_type: Int, error: String, apiurl: String)
}
