/*
 * Drives the trust-badge tabs activity against a test server whose first badge is edited for each
 * case, and checks the identity page. It covers the sections each verified status shows, the title
 * seen only on the intermediate entry, and the consent checkbox with its popup and server-given
 * text. It also covers the screens opened at once from a document id or a web apps event.
 */
package com.seldenor.trustbadge

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

import com.seldenor.AppTest
import com.seldenor.R
import com.seldenor.common.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class TrustBadgeTabsActivityTest : AppTest() {
    @Test
    fun identityPageShowsTheSectionsOfItsState() {
        // N: not uploaded, S: document picker, P: pending, V: verified, R: rejected, X: next set
        val expected = mapOf("0" to "NS", "1" to "VX", "2" to "NSR", "4" to "PX", "6" to "NRX")
        // Each status gets its own server and launch, and stopServer ends that server before the
        // next round.
        for ((status, sections) in expected) {
            startServer { it.getJSONArray("badges").getJSONObject(0).put("verifiedstatus", status) }
            val b = launch().page().mBinding
            // isShown is true only when the view and all its ancestors are visible, so a section
            // hidden through its parent counts as absent.
            val shown = listOf('N' to b.cnslNotUpload, 'S' to b.flSpinView, 'P' to b.pendingView.root, 'V' to b.verifiedView.root,
                'R' to b.rejectedView.root, 'X' to b.cnslNextBadges.root).filter { it.second.isShown }.map { it.first }
            // The status is the failure message, so it names the case that failed.
            assertEquals(status, sections, shown.joinToString(""))
            stopServer()
        }
    }

    @Test
    fun titleShowsOnlyOnTheIntermediateEntry() {
        startServer()
        assertFalse(launch().page().mBinding.tvBadgeTitle.isShown)
        val title = launch(Intent().putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, "intermediate")).page().mBinding.tvBadgeTitle
        assertEquals("Identity", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
    }

    @Test
    fun consentWordOpensThePopupWhoseButtonsCloseItOrGiveConsent() {
        startServer()
        val activity = launch()
        val b = activity.page().mBinding
        val popup = activity.findViewById<View>(R.id.consentLayout)
        val text = b.idverificationconsent.text as Spanned
        // single() fails unless the text carries exactly one clickable span.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("consent", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
        // A tap on the word clicks the box too; the span undoes that.
        val tapWord = { b.idverificationconsent.performClick(); span.onClick(b.idverificationconsent) }

        assertEquals(View.GONE, popup.visibility)
        tapWord()
        assertEquals(View.VISIBLE, popup.visibility)
        activity.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, popup.visibility)

        // Unchecking alone shows the error, greys the label and makes it unclickable.
        b.idverificationconsent.isChecked = false
        assertEquals(View.VISIBLE, b.errorContent.visibility)
        assertEquals(activity.getColor(R.color.grey), b.tvBadgeLbl.currentTextColor)
        assertFalse(b.tvBadgeLbl.isClickable)

        tapWord()
        // ctatxt gives consent: it closes the popup, checks the box, hides the error and turns the
        // label black.
        activity.findViewById<View>(R.id.ctatxt).performClick()
        assertEquals(View.GONE, popup.visibility)
        assertEquals(true, b.idverificationconsent.isChecked)
        assertEquals(View.GONE, b.errorContent.visibility)
        assertEquals(activity.getColor(R.color.bm_black), b.tvBadgeLbl.currentTextColor)

        // checkboxcontent from the server replaces the checkbox's text.
        startServer { it.getJSONArray("badges").getJSONObject(0).put("checkboxcontent", "J'accepte") }
        assertEquals("J'accepte", launch().page().mBinding.idverificationconsent.text.toString())
    }

    @Test
    fun documentChosenOnEntryOpensItsInputAtOnce() {
        startServer()
        // Document id 13 in the entry intent goes straight to input and is passed on as
        // KEY_DOCUMENT_ID.
        var opened = launch(Intent().putExtra(Constants.KEY_IN_DOC_ID, "13")).nextStarted()!!
        assertOpens(TrustBadgeInputActivity::class, opened)
        assertEquals("13", opened.getStringExtra(Constants.KEY_DOCUMENT_ID))

        val event = Intent().putExtra(Constants.KEY_FROM_WEBAPPS_EVENT, true)
        // A web apps event naming ID 12 opens the gallery for the document named Passport.
        opened = launch(Intent(event).putExtra(Constants.KEY_ID_WEBAPPS_EVENT_DATA, "{\"ID\": \"12\"}")).nextStarted()!!
        assertOpens(TrustBadgeGallery::class, opened)
        assertEquals("Passport", opened.getStringExtra(Constants.KEY_DOCUMENT_NAME))

        // Cut-off JSON in the event data starts nothing.
        assertNull(launch(Intent(event).putExtra(Constants.KEY_ID_WEBAPPS_EVENT_DATA, "{\"ID\": ")).nextStarted())
    }
}
