/*
 * Gson leaves absent keys at 0 or null, so an answer without RESPONSECODE reads as a failure.
 */
package s

/** The server's answer to a trust badge upload. */
class i3 {
    var RESPONSECODE = 0
    var ERRCODE = 0
    var INTERMEDIATEPAGE: String? = null
}
