/*
 * Caches the views of a big video feed row: its clickable container, title, play count, price
 * text and thumbnail. Each view is resolved from itemView once, when the holder is constructed.
 */
package com.gardarel.llkx.video.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gardarel.llkx.R

class VideoListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val videoLayout: View = itemView.findViewById(R.id.item_video_list_layout)
    val titleView: TextView = itemView.findViewById(R.id.item_video_list_title)
    val countView: TextView = itemView.findViewById(R.id.item_video_list_count)
    val priceView: TextView = itemView.findViewById(R.id.item_video_list_price)
    val thumbImage: ImageView = itemView.findViewById(R.id.item_video_list_image)
}
