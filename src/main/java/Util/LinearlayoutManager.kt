/*
 * Adds nothing to LinearLayoutManager, so items are laid out in a vertical list by default.
 */
package Util

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class LinearlayoutManager(context: Context?) : LinearLayoutManager(context)
