/*
 * Callbacks tagged with a request code: the response and its url on success, or an error text.
 */
package c

import retrofit2.Response

/** Receives the result of a request. */
interface b_2 {
    fun onReceiveResult(result_code: Int, response: Response<*>, APIURL: String)

    fun onReceiveError(result_code: Int, Error: String)
}
