/*
 * Caches the views of a video list row: container, title, single picture, rating, type name, read
 * count and read price. Each view is resolved from itemView once, when the holder is constructed.
 */
package com.gardarel.llkx.video.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gardarel.llkx.R

class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * A missing id in the layout causes an exception here, because the fields are non-null types.
     */
    val layout: ConstraintLayout = itemView.findViewById(R.id.item_art_list_video_layout)
    val titleView: TextView = itemView.findViewById(R.id.item_art_list_video_title)
    val imageView: ImageView = itemView.findViewById(R.id.item_art_list_video_image)
    val ratingView: TextView = itemView.findViewById(R.id.item_art_list_video_gao)
    val typeNameView: TextView = itemView.findViewById(R.id.item_art_list_video_type_name)
    val readCountView: TextView = itemView.findViewById(R.id.item_art_list_video_read_count)
    val readPriceView: TextView = itemView.findViewById(R.id.item_art_list_video_read_price)
}
