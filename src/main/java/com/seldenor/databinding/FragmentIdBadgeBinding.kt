/*
 * Finds each view of the badge page by id once, at construction, and wraps every included layout
 * in its own binding over that layout's root view. Tests reach the views through these fields; for
 * example, they read cnslProgressView.root and pendingView.root to see which state is showing.
 */
package com.seldenor.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.seldenor.R
import com.seldenor.trustbadge.TrustSpinner

/** The binding of layout fragment_id_badge, with one for each layout it includes. */
class FragmentIdBadgeBinding(root: View) : ViewDataBinding(root) {
    /**
     * Each lookup is assigned to a non-null type, so an id missing from the layout fails here with
     * a NullPointerException instead of later.
     */
    val tvBadgeTitle: TextView = root.findViewById(R.id.tvBadgeTitle)
    val cnslProgressView = LayoutBadgeProgressBinding(root.findViewById(R.id.cnslProgressView))
    val pendingView = LayoutBadgePendingBinding(root.findViewById(R.id.pendingView))
    val verifiedView = LayoutBadgeVerifiedBinding(root.findViewById(R.id.verifiedView))
    val rejectedView = LayoutBadgeRejectedBinding(root.findViewById(R.id.rejectedView))
    val cnslNotUpload: ConstraintLayout = root.findViewById(R.id.cnslNotUpload)
    val tvBadgeContent: TextView = root.findViewById(R.id.tvBadgeContent)
    val flSpinView: FrameLayout = root.findViewById(R.id.flSpinView)
    /**
     * The custom spinner class, so the page can hear when its drop-down opens or closes.
     */
    val spinIdBadge: TrustSpinner = root.findViewById(R.id.spinIdBadge)
    /**
     * Tests tap this label to open the spinner's drop-down.
     */
    val tvBadgeLbl: TextView = root.findViewById(R.id.tvBadgeLbl)
    val ivDownArrow: ImageView = root.findViewById(R.id.ivDownArrow)
    val idverificationconsent: CheckBox = root.findViewById(R.id.idverificationconsent)
    val errorContent: TextView = root.findViewById(R.id.errorContent)
    val cnslNextBadges = LayoutNextBadgesBinding(root.findViewById(R.id.cnslNextBadges))
}

/**
 * The progress state of the page; tests expect its root to be visible right after a photo path
 * arrives.
 */
class LayoutBadgeProgressBinding(root: View) : ViewDataBinding(root) {
    val pbLoader: ProgressBar = root.findViewById(R.id.pbLoader)
}

class LayoutBadgePendingBinding(root: View) : ViewDataBinding(root) {
    val tvPendingContent: TextView = root.findViewById(R.id.tvPendingContent)
}

class LayoutBadgeVerifiedBinding(root: View) : ViewDataBinding(root) {
    val tvVerifiedContent: TextView = root.findViewById(R.id.tvVerifiedContent)
}

class LayoutBadgeRejectedBinding(root: View) : ViewDataBinding(root) {
    val tvRejectedContent: TextView = root.findViewById(R.id.tvRejectedContent)
}

/**
 * The badges to earn next, listed in rvNextSet through NextSetBadgeAdapter.
 */
class LayoutNextBadgesBinding(root: View) : ViewDataBinding(root) {
    val tvNextTitle: TextView = root.findViewById(R.id.tvNextTitle)
    val rvNextSet: RecyclerView = root.findViewById(R.id.rvNextSet)
}
