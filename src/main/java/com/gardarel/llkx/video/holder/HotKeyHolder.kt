/*
 * Keeps references to a hot keyword row: its container, a position label and the keyword text. The
 * views are looked up once in init so they can be reused across binds.
 */
package com.gardarel.llkx.video.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gardarel.llkx.R

class HotKeyHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    lateinit var mSearchHotLayout: LinearLayout
    lateinit var mSearchHotPos: TextView
    lateinit var mSearchHotText: TextView

    /**
     * Assigns the lateinit fields at construction, before any bind reads them.
     */
    init {
        mSearchHotLayout = view.findViewById(R.id.item_search_hot_key_layout)
        mSearchHotPos = view.findViewById(R.id.item_search_hot_key_pos)
        mSearchHotText = view.findViewById(R.id.item_search_hot_key_text)
    }
}
