/*
 * Holds the clickable container of a header row, which ArtListAdapter binds with a click listener.
 */
package com.gardarel.llkx.video.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.gardarel.llkx.R

class UpLookPositionViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    val upLookLayout: ConstraintLayout = view.findViewById(R.id.item_list_up_look_layout)
}
