/*
 * Requests the badge list on create; when the answer arrives on the main thread, it fills
 * mBadgeParser and builds one pager page per badge, opening at the selected one. mBadgeParser
 * starts empty, so moveTab does nothing until the answer arrives.
 */
package com.seldenor.trustbadge

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.seldenor.AppState
import com.seldenor.R
import com.seldenor.common.Constants
import com.seldenor.common.RequestTypeNew
import com.seldenor.model.api.NetRequestListenerNew
import com.seldenor.model.api.RetroConnectNew
import com.seldenor.model.api.entity.ApiInterface
import com.seldenor.model.api.entity.TrustBadgeParser

import retrofit2.Response

/**
 * The launcher: loads the member's badges from the server and shows each as a page. The entry
 * extras go to the selected badge's page.
 */
class TrustBadgeTabsActivity : FragmentActivity(), NetRequestListenerNew {
    /**
     * Tests read the loaded badges from here.
     */
    var mBadgeParser = TrustBadgeParser()
    private lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trust_badge_tabs)
        viewPager = findViewById(R.id.viewPager)
        // Any non-empty value sets the process-wide flag; an absent or empty extra leaves the flag
        // as it was.
        if (!intent.getStringExtra(Constants.KEY_TRUST_BADGE_PRIME_INTERMEDIATE).isNullOrEmpty()) {
            Constants.fromPrimeIntermediate = true
        }
        val url = "https://" + AppState.getInstance().photoDomain + "/appphotos/trustbadges.php"
        // No request is made, and no pages are shown, when photoDomain doesn't give a valid url.
        val call = RetroConnectNew.INSTANCE.retrofit()?.create(ApiInterface::class.java)?.trustBadges(url, AppState.getInstance().memberParams())
        call?.let { RetroConnectNew.INSTANCE.addToEnqueue(it, this, RequestTypeNew.TRUST_BADGES) }
    }

    override fun onReceiveResult(request_type: Int, responseobj: Response<*>, apiurl: String) {
        // An unreadable body returns early, keeping the previous parser and leaving the pager
        // without an adapter.
        mBadgeParser = RetroConnectNew.INSTANCE.dataConverter(responseobj, TrustBadgeParser::class.java) ?: return
        val selectedId = intent.getIntExtra(Constants.KEY_TRUST_BADGE_SELECTED_TAB, 0)
        // With badges 3, 7 and 9 and a selected id of 7, the index is 1; an unknown id, or a
        // missing extra that reads as 0 with no badge 0, gives -1, which is raised to the first
        // page.
        val selected = mBadgeParser.badges.indexOfFirst { it.badgeid == selectedId }.coerceAtLeast(0)
        viewPager.adapter = TrustBadgeTabsAdapter(supportFragmentManager, mBadgeParser.badges, selected, intent.extras)
        viewPager.currentItem = selected
    }

    override fun onReceiveError(request_type: Int, error: String, apiurl: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    fun moveTab(badgeid: Int) {
        val index = mBadgeParser.badges.indexOfFirst { it.badgeid == badgeid }
        // An id with no page is ignored.
        if (index >= 0) viewPager.currentItem = index
    }
}
