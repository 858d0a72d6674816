/*
 * Builds IdBadgeFragment pages on demand; FragmentStatePagerAdapter keeps only nearby pages alive
 * and saves the state of the others, and only the current page is resumed.
 */
package com.seldenor.trustbadge

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.seldenor.model.api.entity.BadgeOrder

/** A page per badge; the page at [selected] also gets the entry [extras] as arguments. */
class TrustBadgeTabsAdapter(fm: FragmentManager, private val badges: List<BadgeOrder>, private val selected: Int, private val extras: Bundle?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = badges.size

    override fun getPageTitle(position: Int) = badges[position].badgename

    override fun getItem(position: Int) = IdBadgeFragment().apply {
        arguments = Bundle().apply {
            // Applied every time the pager builds the selected position; BadgeData is put
            // afterwards, so it wins over any extra with the same name.
            if (position == selected && extras != null) putAll(extras)
            putParcelable("BadgeData", badges[position])
        }
    }
}
