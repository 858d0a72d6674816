/*
 * Opening the drop-down moves window focus to its popup and closing it brings focus back, so the
 * listener hears both changes without being told which one happened.
 */
package com.seldenor.trustbadge

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/** A Spinner that tells its listener when its focus changes, as when its drop-down opens or closes. */
class TrustSpinner(context: Context, attrs: AttributeSet?) : Spinner(context, attrs) {

    interface onSpinnerFocusListener {
        fun onBadgeSpinnerFocusChanged()
    }

    private var listener: onSpinnerFocusListener? = null

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setOnSpinnerFocusListener(listener: onSpinnerFocusListener) {
        this.listener = listener
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        listener?.onBadgeSpinnerFocusChanged()
    }
}
