/*
 * URL-encodes text as UTF-8 form data, so "a b&c" becomes "a+b%26c".
 */
package com.seldenor.common

import java.net.URLEncoder

object Config {
    fun getInstance() = this

    fun bmUrlEncode(text: String): String = URLEncoder.encode(text, "UTF-8")
}
