package com.seldenor.trustbadge

import android.view.View

import com.seldenor.AppTest

import org.junit.Assert.assertEquals
import org.junit.Test

class TrustBadgeTabsActivityTest : AppTest() {
    @Test
    fun identityPageShowsTheSectionsOfItsState() {
        // N: not uploaded, S: document picker, P: pending, V: verified, R: rejected, X: next set
        val expected = mapOf("0" to "NS", "1" to "VX", "2" to "NSR", "4" to "PX", "6" to "NRX")
        for ((status, sections) in expected) {
            startServer { it.getJSONArray("badges").getJSONObject(0).put("verifiedstatus", status) }
            val b = launch().page().mBinding
            val shown = listOf('N' to b.cnslNotUpload, 'S' to b.flSpinView, 'P' to b.pendingView.root, 'V' to b.verifiedView.root,
                'R' to b.rejectedView.root, 'X' to b.cnslNextBadges.root).filter { it.second.isShown }.map { it.first }
            assertEquals(status, sections, shown.joinToString(""))
            stopServer()
        }
    }
}
