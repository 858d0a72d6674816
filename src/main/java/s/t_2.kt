/*
 * Gson leaves absent keys at 0 and an empty message.
 */
package s

/** A server's error code and message. */
class t_2 {
    var ERRCODE = 0
    var ERRMSG = ""
}
