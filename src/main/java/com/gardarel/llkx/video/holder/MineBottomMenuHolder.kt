/*
 * Keeps references to one entry of a bottom menu: its container, left icon, label and a red-dot
 * text view. All four are looked up once when the holder is constructed.
 */
package com.gardarel.llkx.video.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gardarel.llkx.R

class MineBottomMenuHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    lateinit var mMineMenuLayout: LinearLayout
    lateinit var mMineMenuImage: ImageView
    lateinit var mMineMenuText: TextView
    lateinit var mMineMenuRedDot: TextView

    /**
     * The lateinit fields are assigned here, so they are ready as soon as the constructor returns.
     */
    init {
        mMineMenuLayout = view.findViewById(R.id.item_mine_bottom_menu_layout)
        mMineMenuImage = view.findViewById(R.id.item_mine_bottom_menu_left_image)
        mMineMenuText = view.findViewById(R.id.item_mine_bottom_menu_text)
        mMineMenuRedDot = view.findViewById(R.id.item_mine_bottom_menu_red_dot)
    }
}
