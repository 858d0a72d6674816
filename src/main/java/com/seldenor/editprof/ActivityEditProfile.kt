/*
 * Builds a date picker and a Save button in code, posts the chosen date together with the member's
 * fields, and closes only when the server answers with RESPONSECODE 1.
 */
package com.seldenor.editprof

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Toast

import com.seldenor.AppState
import com.seldenor.common.RequestTypeNew
import com.seldenor.model.api.NetRequestListenerNew
import com.seldenor.model.api.RetroConnectNew
import com.seldenor.model.api.entity.ApiInterface

import java.util.Locale

import retrofit2.Response

import s.i3

/**
 * Edits the member's date of birth (editpart 2) and saves it through the server: RESULT_OK once
 * saved, RESULT_CANCELED when left.
 */
class ActivityEditProfile : Activity(), NetRequestListenerNew {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Date of birth"
        val picker = DatePicker(this)
        val save = Button(this).apply { text = "Save" }
        // Nothing is sent when RetroConnectNew can't build Retrofit from photoDomain; otherwise
        // the answer comes back on the main thread through onReceiveResult or onReceiveError.
        save.setOnClickListener {
            // DatePicker months run from 0 to 11, hence the + 1, and Locale.US keeps the digits
            // ASCII; 5 June 2001 is sent as DOB "2001-06-05".
            val params = AppState.getInstance().memberParams() +
                ("DOB" to String.format(Locale.US, "%04d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth))
            val url = "https://" + AppState.getInstance().photoDomain + "/appphotos/editprofile.php"
            val call = RetroConnectNew.INSTANCE.retrofit()?.create(ApiInterface::class.java)?.editProfile(url, params)
            call?.let { RetroConnectNew.INSTANCE.addToEnqueue(it, this, RequestTypeNew.EDIT_PROFILE) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(picker)
            addView(save)
        })
    }

    /**
     * Retrofit reports every HTTP answer here, error statuses included; an unreadable body gives
     * null, so it counts as not saved and the screen stays open.
     */
    override fun onReceiveResult(request_type: Int, responseobj: Response<*>, apiurl: String) {
        if (RetroConnectNew.INSTANCE.dataConverter(responseobj, i3::class.java)?.RESPONSECODE == 1) {
            setResult(RESULT_OK)
            finish()
        } else {
            Toast.makeText(this, "The date of birth could not be saved", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only failures with no HTTP answer arrive here; the throwable's text is shown and the screen
     * stays open.
     */
    override fun onReceiveError(request_type: Int, error: String, apiurl: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }
}
