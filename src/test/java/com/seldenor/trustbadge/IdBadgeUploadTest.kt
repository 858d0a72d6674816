/*
 * Drives the identity badge page end to end: choosing a document, picking a photo or typing a
 * number, uploading to the local server, and checking what opens afterwards. Each upload is judged
 * by the intent started when the tabs activity finishes.
 */
package com.seldenor.trustbadge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText

import com.seldenor.AppState
import com.seldenor.AppTest
import com.seldenor.common.Constants
import com.seldenor.view.webapps.WebAppsActivity

import java.io.File
import java.net.URLEncoder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow

class IdBadgeUploadTest : AppTest() {
    private val photo = File.createTempFile("document", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

    /** Taps the label, then the document at [position] in the drop-down; returns what that opened. */
    private fun TrustBadgeTabsActivity.choose(position: Int): Intent {
        val b = page().mBinding
        // The test expects tapping the label to open the drop-down.
        b.tvBadgeLbl.performClick()
        val dropDown = ShadowListPopupWindow.getLatestListPopupWindow()
        assertTrue(dropDown.isShowing)
        // A fresh row from the adapter, so its click reaches BadgeSpinnerAdapter's listener; the
        // page is expected to close the drop-down and start a screen.
        b.spinIdBadge.adapter.getDropDownView(position, null, b.spinIdBadge).performClick()
        assertFalse(dropDown.isShowing)
        return nextStarted()!!
    }

    @Before
    fun setWebAppsBaseUrl() {
        // Writes to the default file that u.a_2 opens, so AppState.webAppsBaseUrl returns this
        // value; commit writes it before the test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.seldenor_preferences", 0).edit()
            .putString(Constants.KEY_WEBAPPS_BASE_URL, "https://webapps.test").commit()
    }

    private fun uploaded(activity: TrustBadgeTabsActivity): Intent {
        // After an upload answer the tabs activity finishes, and the intent it started shows what
        // happened.
        waitFor { activity.isFinishing }
        return activity.nextStarted()!!
    }

    @Test
    fun chosenDocumentOpensTextInputOrGallery() {
        startServer()
        val activity = launch()
        // Position 0 goes to typed input with document id "11", position 1 goes to the gallery,
        // and afterwards only the chosen row shows checked.
        var opened = activity.choose(0)
        assertOpens(TrustBadgeInputActivity::class, opened)
        assertEquals("11", opened.getStringExtra(Constants.KEY_DOCUMENT_ID))
        opened = activity.choose(1)
        assertOpens(TrustBadgeGallery::class, opened)
        assertEquals("Passport", opened.getStringExtra(Constants.KEY_DOCUMENT_NAME))
        val spinner = activity.page().mBinding.spinIdBadge
        val marked = (0..3).filter { (spinner.adapter.getDropDownView(it, null, spinner) as CheckedTextView).isChecked }
        assertEquals(listOf(1), marked)

        // With invoidflag 0, even the first document goes to the gallery instead of typed input.
        startServer { it.put("invoidflag", 0) }
        assertOpens(TrustBadgeGallery::class, launch().choose(0))
    }

    @Test
    fun photoFromTheGalleryIsUploadedAndTheBadgeTurnsPending() {
        startServer()
        val activity = launch()
        val toGallery = activity.choose(1)
        val gallery = Robolectric.buildActivity(TrustBadgeGallery::class.java, toGallery).setup().get()
        // Without PDFflag, the picker asks for images only.
        val pick = shadowOf(gallery).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The flag is process-wide, so an earlier test may have left it set.
        Constants.isIdBadgeAdded = false
        shadowOf(activity).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        // The progress view shows as soon as the photo path reaches the page.
        assertEquals(View.VISIBLE, activity.page().mBinding.cnslProgressView.root.visibility)

        val reopened = uploaded(activity)
        // The restarted tabs carry TRUST_BADGE_UPLOADED, and opening them with that intent shows
        // the badge as pending.
        assertEquals(Constants.TRUST_BADGE_UPLOADED, reopened.getStringExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM))
        assertTrue(Constants.isIdBadgeAdded)
        assertTrue(launch(reopened).page().mBinding.pendingView.root.isShown)
    }

    @Test
    fun fromAPrimePageTheUploadOpensTheIntermediatePageAndCancelClosesTheBadgePage() {
        startServer()
        // Any non-empty value marks the visit as coming from a prime page.
        val fromPrime = Intent().putExtra(Constants.KEY_TRUST_BADGE_PRIME_INTERMEDIATE, "PRIME")
        var activity = launch(fromPrime)
        shadowOf(activity).receiveResult(activity.choose(1), Activity.RESULT_OK, Intent().putExtra(Constants.KEY_PHOTO_PATH, photo.path))
        val page = uploaded(activity)
        assertOpens(WebAppsActivity::class, page)
        // After an accepted upload from a prime page, the web page url is the base url, then the
        // path segment 10, then this JSON URL-encoded, then a trailing slash.
        val added = URLEncoder.encode("{\"InApp\":1,\"FROM_MODULE\":\"PRIME\",\"ADDED\":\"IDBADGE\"}", "UTF-8")
        assertEquals("https://webapps.test/10/$added/", page.getStringExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL))

        startServer()
        activity = launch(fromPrime)
        // Cancelling the gallery during a prime visit closes the tabs at once.
        shadowOf(activity).receiveResult(activity.choose(1), Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun typedNumberIsSentAndSuccessOpensTheIntermediatePage() {
        startServer()
        val activity = launch()
        val toInput = activity.choose(0)
        // Opens the input screen from the captured intent, types the text, submits, and returns
        // the screen's result intent.
        fun type(text: String): Intent {
            val input = Robolectric.buildActivity(TrustBadgeInputActivity::class.java, toInput).setup().get()
            val views = input.window.decorView.all()
            views.filterIsInstance<EditText>().single().setText(text)
            views.filterIsInstance<Button>().first { it.text == "Submit" }.performClick()
            return shadowOf(input).resultIntent
        }
        // A blank number starts no upload, so the progress view stays hidden.
        shadowOf(activity).receiveResult(toInput, Activity.RESULT_OK, type("  "))
        assertFalse(activity.page().mBinding.cnslProgressView.root.isShown)

        shadowOf(activity).receiveResult(activity.choose(0), Activity.RESULT_OK, type("ABCDE1234F"))
        // Here the JSON is appended unencoded and with no trailing slash, unlike the prime case,
        // and the tabs are restarted after the web page.
        assertEquals("https://webapps.test/12/{\"InApp\":1}", uploaded(activity).getStringExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL))
        assertOpens(TrustBadgeTabsActivity::class, activity.nextStarted())
        // A fresh launch then shows the badge as pending.
        assertTrue(launch().page().mBinding.pendingView.root.isShown)
    }

    @Test
    fun refusedOrUnsentNumberReopensTheTabsWithoutMarkingTheBadge() {
        val typed = Intent().putExtra(Constants.KEY_USER_INPUT_FROM, 1).putExtra(Constants.KEY_USER_INPUT_DATA, "ABCDE1234F")
        startServer()
        var activity = launch()
        var toInput = activity.choose(0)
        // With the server gone, the upload fails with no answer and the tabs are simply restarted.
        stopServer()
        shadowOf(activity).receiveResult(toInput, Activity.RESULT_OK, typed)
        assertOpens(TrustBadgeTabsActivity::class, uploaded(activity))

        startServer()
        activity = launch()
        toInput = activity.choose(0)
        // When the server refuses the token, the answer isn't accepted: the tabs restart, the flag
        // stays false, and nothing else is started.
        AppState.memberTokenID = "expired"
        Constants.isIdBadgeAdded = false
        shadowOf(activity).receiveResult(toInput, Activity.RESULT_OK, typed)
        assertOpens(TrustBadgeTabsActivity::class, uploaded(activity))
        assertFalse(Constants.isIdBadgeAdded)
        assertNull(activity.nextStarted())
    }
}
