/*
 * Checks where each entry of the identity page's next-badge list leads when the verified status is
 * "6". Position 2 turns the view pager to page 1, position 0 starts ActivityEditProfile, and
 * position 1 swaps the list for a document spinner. The taps run in order on one activity, and
 * each started intent is answered through receiveResult before the next tap. A cancelled edit or
 * gallery leaves nothing started, while a saved birth date brings back the document input.
 */
package com.seldenor.trustbadge

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.DatePicker

import androidx.viewpager.widget.ViewPager

import com.seldenor.AppTest
import com.seldenor.R
import com.seldenor.common.Constants
import com.seldenor.editprof.ActivityEditProfile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NextStepsTest : AppTest() {
    @Test
    fun nextStepsLeadToTheirBadge() {
        startServer { it.getJSONArray("badges").getJSONObject(0).put("verifiedstatus", "6") }
        val activity = launch()
        val b = activity.page().mBinding
        // The holder must already be laid out, or the !! fails the test.
        val tap = { position: Int -> b.cnslNextBadges.rvNextSet.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }

        tap(2)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewPager).currentItem)

        tap(0)
        val toEdit = activity.nextStarted()!!
        assertEquals(ActivityEditProfile::class.java.name to 2, toEdit.component!!.className to toEdit.getIntExtra("editpart", 0))
        shadowOf(activity).receiveResult(toEdit, Activity.RESULT_CANCELED, null)
        assertNull(activity.nextStarted())

        tap(1)
        assertEquals(View.GONE, b.cnslNextBadges.root.visibility)
        assertEquals(View.VISIBLE, b.flSpinView.visibility)
        b.spinIdBadge.adapter.getDropDownView(0, null, b.spinIdBadge).performClick()
        val toGallery = activity.nextStarted()!!
        assertOpens(TrustBadgeGallery::class, toGallery)
        shadowOf(activity).receiveResult(toGallery, Activity.RESULT_CANCELED, null)

        tap(0)
        val edit = Robolectric.buildActivity(ActivityEditProfile::class.java, activity.nextStarted()).setup().get()
        val views = edit.window.decorView.all()
        // DatePicker months count from zero, so this sets 12 May 1990.
        views.filterIsInstance<DatePicker>().single().updateDate(1990, 4, 12)
        views.filterIsInstance<Button>().single().performClick()
        waitFor { edit.isFinishing }
        // Forwards the edit screen's own result code, as if it were returned to the request.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(edit).resultCode, null)
        val reopened = activity.nextStarted()!!
        assertEquals("13", reopened.getStringExtra(Constants.KEY_IN_DOC_ID))
        assertOpens(TrustBadgeInputActivity::class, launch(reopened).nextStarted())
    }
}
