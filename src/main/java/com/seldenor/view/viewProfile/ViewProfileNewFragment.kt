/*
 * Holds one view model per fragment instance; the model only dismisses the dialogs it is handed.
 */
package com.seldenor.view.viewProfile

import android.app.Dialog

import androidx.fragment.app.Fragment

/** The view-profile page; the results of its requests come to WebrtcResultListener. */
class ViewProfileNewFragment : Fragment() {
    val vpViewModel = ViewProfileViewModel()
}

class ViewProfileViewModel {
    fun dialogClose(dialog: Dialog) = dialog.dismiss()
}
