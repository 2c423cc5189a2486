/*
 * Keeps references to a search history row: its container, the query text and a delete icon. The
 * views are looked up once in init so they can be reused across binds.
 */
package com.gardarel.llkx.video.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gardarel.llkx.R

class SearchHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var mSearchHistoryLayout: LinearLayout
    lateinit var mSearchHistoryText: TextView
    lateinit var mSearchHistoryDelete: ImageView

    /**
     * All three ids must exist in the inflated layout for the lookups to succeed.
     */
    init {
        mSearchHistoryLayout = view.findViewById(R.id.item_search_history_layout)
        mSearchHistoryText = view.findViewById(R.id.item_search_history_text)
        mSearchHistoryDelete = view.findViewById(R.id.item_search_history_delete)
    }
}
