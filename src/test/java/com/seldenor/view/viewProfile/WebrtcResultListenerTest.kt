/*
 * Checks that WebrtcResultListener, given a response for a fragment attached to a bare activity,
 * closes its dialog in every case tried. It shows a toast only when ERRCODE is the string "1",
 * using ERRMSG as the text.
 */
package com.seldenor.view.viewProfile

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

import okhttp3.ResponseBody

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class WebrtcResultListenerTest {
    @Test
    fun resultClosesTheDialogAndShowsTheMessageOnlyForErrcode1() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ViewProfileNewFragment()
        // commitNow attaches the fragment at once, before any listener uses it.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fun toast(body: String): String? {
            // The reset keeps a toast from an earlier call from being read as this one's.
            ShadowToast.reset()
            val dialog = Dialog(activity).apply { show() }
            WebrtcResultListener(fragment, dialog).onReceiveResult(1, Response.success(ResponseBody.create(null, body)), "")
            assertFalse(dialog.isShowing)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("The member is busy", toast("{\"ERRCODE\": \"1\", \"ERRMSG\": \"The member is busy\"}"))
        assertNull(toast("{\"ERRCODE\": 2, \"ERRMSG\": \"Call ended\"}"))
        assertNull(toast("<html>"))
    }
}
