/*
 * NO_WRAP keeps the result on one line; for example, "M1" encodes as "TTE=".
 */
package v

import android.util.Base64

/** The member id as the server expects it in ENCID. */
object a_2 {
    fun c(id: String): String = Base64.encodeToString(id.toByteArray(), Base64.NO_WRAP)
}
