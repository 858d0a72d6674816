/*
 * Handles a request's reply for the profile fragment by closing the given dialog, reading the
 * response as a t_2 and toasting its ERRMSG when ERRCODE is 1.
 */
package com.seldenor.view.viewProfile

import android.app.Dialog
import android.widget.Toast

import c.b_2
import c.c_2

import java.io.IOException

import retrofit2.Response

import s.t_2

class WebrtcResultListener(val fragment: ViewProfileNewFragment,val dialog: Dialog) : b_2 {
    override fun onReceiveResult(result_code: Int, response: Response<*>, APIURL: String) {
        try {
            // Closing comes before the read, so the dialog goes away even if reading throws.
            fragment.vpViewModel.dialogClose(dialog)

            val result: t_2  = c_2.i().g(response, t_2::class.java)

            // Any other ERRCODE shows nothing.
            if (result.ERRCODE==1) {

                Toast.makeText(fragment.context,result.ERRMSG,Toast.LENGTH_LONG).show()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            fragment.vpViewModel.dialogClose(dialog)
        }
    }

    override fun onReceiveError(result_code: Int, Error: String) {
    }
}
