/*
 * Holds the container, top image and caption of a share entry so a binding adapter can fill them
 * without looking them up again.
 */
package com.gardarel.llkx.video.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gardarel.llkx.R

class ShareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var mShareLayout: LinearLayout
    lateinit var mShareTopImage: ImageView
    lateinit var mShareText: TextView

    /**
     * The views are looked up once per holder, so the layout must contain all three ids or
     * inflation fails here.
     */
    init {
        mShareLayout = view.findViewById(R.id.item_bottom_share_layout)
        mShareTopImage = view.findViewById(R.id.item_bottom_share_top_image)
        mShareText = view.findViewById(R.id.item_bottom_share_bottom_text)
    }
}
