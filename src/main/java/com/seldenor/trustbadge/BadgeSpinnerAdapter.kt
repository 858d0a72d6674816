/*
 * Draws each drop-down row from an IdProof and hands taps to the listener by position.
 */
package com.seldenor.trustbadge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.seldenor.model.api.entity.IdProof

/** The ID documents in the picker's drop-down; a tap on a row goes to the listener. */
class BadgeSpinnerAdapter(context: Context, private val resource: Int, private val idProofs: ArrayList<IdProof>) :
    ArrayAdapter<IdProof>(context, resource, idProofs) {

    interface OnSpinnerClickListener {
        fun onBadgeSpinClick(position: Int)
    }

    private var listener: OnSpinnerClickListener? = null

    fun setOnSpinnerClickListener(listener: OnSpinnerClickListener) {
        this.listener = listener
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is given; the resource's root must be a
        // CheckedTextView, or the cast fails.
        val row = (convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)) as CheckedTextView
        row.text = idProofs[position].displayname
        row.isChecked = idProofs[position].isSelected
        // Set on every bind so a reused row reports its current position; with no listener set,
        // taps do nothing.
        row.setOnClickListener { listener?.onBadgeSpinClick(position) }
        return row
    }
}
