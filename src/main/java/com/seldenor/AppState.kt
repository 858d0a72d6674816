/*
 * Process-wide sign-in state that is read when building request urls and form fields; the values
 * stay empty until sign-in or a test sets them.
 */
package com.seldenor

import com.seldenor.common.Constants

import u.a_2

/** The signed-in member and the server the app talks to. Sign-in sets them. */
object AppState {
    /**
     * Sent as ID and, Base64-encoded, as ENCID by memberParams, so "M1" also goes out as "TTE=".
     */
    var memberMatriID = ""
    var memberTokenID = ""
    /** host[:port] of the photo/API server. */
    var photoDomain = ""

    /**
     * Read from the default preferences on every access; the value is empty when the key is
     * absent.
     */
    val webAppsBaseUrl: String
        get() = a_2().f(Constants.KEY_WEBAPPS_BASE_URL, "") as String

    fun getInstance() = this

    /** The fields that identify the member to the server. */
    fun memberParams() = mapOf("ID" to memberMatriID, "ENCID" to v.a_2.c(memberMatriID), "TOKENID" to memberTokenID)
}
