/*
 * Caches the views of a list row that shows three pictures, along with its title, rating, type
 * name, read count and read price. Each view is resolved from itemView when the holder is
 * constructed.
 */
package com.gardarel.llkx.video.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gardarel.llkx.R

class ThreePicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: ConstraintLayout = itemView.findViewById(R.id.item_art_list_three_layout)
    val titleView: TextView = itemView.findViewById(R.id.item_art_list_three_title)
    /**
     * The three images are numbered image, image1 and image2, matching three image ids in the
     * layout.
     */
    val imageView: ImageView = itemView.findViewById(R.id.item_art_list_three_image)
    val imageView1: ImageView = itemView.findViewById(R.id.item_art_list_three_image1)
    val imageView2: ImageView = itemView.findViewById(R.id.item_art_list_three_image2)
    val ratingView: TextView = itemView.findViewById(R.id.item_art_list_three_gao)
    val typeNameView: TextView = itemView.findViewById(R.id.item_art_list_three_type_name)
    val readCountView: TextView = itemView.findViewById(R.id.item_art_list_three_read_count)
    val readPriceView: TextView = itemView.findViewById(R.id.item_art_list_three_read_price)
}
