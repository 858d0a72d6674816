/*
 * Shows each next-set badge as one orange TextView built in code, with its name rendered from
 * HTML, and reports taps to the listener by position.
 */
package com.seldenor.trustbadge

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.seldenor.R
import com.seldenor.common.Constants
import com.seldenor.model.api.entity.BadgeOrder

/** The badges to earn next; a tap on one goes to the listener. */
class NextSetBadgeAdapter(private val badges: ArrayList<BadgeOrder>) : RecyclerView.Adapter<NextSetBadgeAdapter.Holder>() {

    interface OnNextSetItemClickListener {
        fun onNextSetClick(position: Int)
    }

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    private var listener: OnNextSetItemClickListener? = null

    fun setOnNextSetItemClickListener(listener: OnNextSetItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        // The padding is 24 pixels above and below, and it isn't scaled for screen density.
        setPadding(0, 24, 0, 24)
        setTextColor(ContextCompat.getColor(parent.context, R.color.menu_orange_color))
    })

    override fun getItemCount() = badges.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = Constants.fromAppHtml(badges[position].badgename)
        // A new listener is bound each time, so the reported position is the one bound here; with
        // no listener set, taps do nothing.
        holder.name.setOnClickListener { listener?.onNextSetClick(position) }
    }
}
