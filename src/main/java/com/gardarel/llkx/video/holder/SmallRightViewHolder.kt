/*
 * Caches the views of a small list row that has a right-side image: its container, title, rating,
 * type name, read count, read price and picture. Each view is resolved from itemView when the
 * holder is constructed.
 */
package com.gardarel.llkx.video.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gardarel.llkx.R

class SmallRightViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Every lookup is non-null typed, so a missing id in the layout throws during construction.
     */
    val rightLayout: ConstraintLayout = itemView.findViewById(R.id.item_art_list_small_right_layout)
    val titleView: TextView = itemView.findViewById(R.id.item_art_list_small_right_title)

    val ratingView: TextView = itemView.findViewById(R.id.item_art_list_small_right_gao)
    val typeNameView: TextView = itemView.findViewById(R.id.item_art_list_small_right_type_name)
    val readCountView: TextView = itemView.findViewById(R.id.item_art_list_small_right_read_count)
    val readPriceView: TextView = itemView.findViewById(R.id.item_art_list_small_right_read_price)
    val imageView: ImageView = itemView.findViewById(R.id.item_art_list_small_right_image)
}
