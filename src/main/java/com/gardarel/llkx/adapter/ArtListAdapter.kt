/*
 * Displays a mixed list of article video entries and header rows in a RecyclerView. Each element's
 * runtime class picks a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the row to a type-specific bind method. Video rows get title, play count,
 * a partly red price text and a Glide thumbnail. Header rows only get a click handler. Callers
 * attach callbacks through the three setters, and all of them are optional because each call is
 * null-checked.
 */
package com.gardarel.llkx.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.gardarel.llkx.R
import com.gardarel.llkx.video.holder.SimpleViewHolder
import com.gardarel.llkx.video.holder.UpLookPositionViewHolder
import com.gardarel.llkx.video.holder.VideoListViewHolder
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.callback.ConfirmCallback
import com.gardarel.llkx.callback.ItemClickListener
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.response.ArtVideoListResponse
import com.gardarel.llkx.utils.ClipboardUtils
import com.gardarel.llkx.wrapper.ArtHeaderItem

/**
 * The list is held as passed in and never modified here. Callers that change it must notify the
 * adapter, since bind reads it by position.
 */
class ArtListAdapter(val context: Context,private val list: List<Any>) : RecyclerView.Adapter<ViewHolder>() {
    private val mContext:Context = context
    private var itemClickListener:RecyclerViewClickListener? = null
    private var lookClickListener:ItemClickListener? = null
    private var loadMoreListener:ConfirmCallback? = null
    /**
     * View type code for header rows, apart from the base adapter's default 0.
     */
    private var upLookType:Int = 1
    private val bigVideoType:Int = 10

    fun setLoadMoreListener(listener:ConfirmCallback) {
        this.loadMoreListener = listener
    }

    fun setItemClickListener(listener:RecyclerViewClickListener) {
        this.itemClickListener = listener
    }

    fun setLookClickListener(mLookRefreshListener:ItemClickListener) {
        this.lookClickListener = mLookRefreshListener
    }

    /**
     * Maps each element to a view type by class. DatasBean gives 10 and ArtHeaderItem gives
     * upLookType.
     */
    override fun getItemViewType(position:Int):Int {
        if (list[position] is ArtVideoListResponse.DatasBean) {
            return bigVideoType
        }
        if (list[position] is ArtHeaderItem) {
            return upLookType
        }
        return super.getItemViewType(position)
    }

    /**
     * Chooses the layout and holder by comparing viewType against the two codes above.
     */
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):ViewHolder {
        if (viewType == upLookType) {
            val view = mInflater.inflate(R.layout.item_list_up_look_position_layout, parent, false)
            return UpLookPositionViewHolder(view)
        } else if (viewType == bigVideoType) {
            val view = mInflater.inflate(R.layout.item_video_list_big_layout, parent, false)
            return VideoListViewHolder(view)
        }
        val view = mInflater.inflate(R.layout.item_default_layout, parent, false)
        return SimpleViewHolder(view)
    }

    override fun getItemCount():Int {
        return list.size
    }

    /**
     * Recomputes the view type from the element, so the bind method always matches the element's
     * class.
     */
    override fun onBindViewHolder(holder:ViewHolder, position:Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == upLookType) {
            bindUpLookItem(holder, position)
        } else if (itemViewType == bigVideoType) {
            bindVideoItem(holder, position)
        }
    }

    /**
     * The inflater is created on the first onCreateViewHolder call and reused after that.
     */
    private val inflaterLazy:Lazy<LayoutInflater> = lazy { LayoutInflater.from(context) }
    private val mInflater:LayoutInflater by inflaterLazy

    private fun bindVideoItem(holder:ViewHolder, position:Int) {
        val bean = list[position] as ArtVideoListResponse.DatasBean
        if (holder is VideoListViewHolder) {
            val title = "" + bean.art_title
            val priceStr = "" + bean.read_desc
            val countStr = bean.read_cnt.toString() + "次播放"
            val read_bold = "" + bean.read_bold

            holder.titleView.text = title
            holder.countView.text = countStr
            holder.priceView.text = priceStr

            // A span is only applied when the text has at least five characters. For example,
            // "abcdefg" gives end 6, so indices 3 to 5 turn red. A four-character text gives end 3
            // and clears the view instead.
            if (priceStr != "") {
                // highlight from the fourth character up to the one before the last
                val spnnableBuilder = SpannableString(""+priceStr)
                val end = priceStr.length-1
                if(end>3){
                    // Bold is added on top of the red colour only when read_bold is exactly "1".
                    if(read_bold == "1"){
                        val redSpan = StyleSpan(Typeface.BOLD)
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spnnableBuilder.setSpan(redSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spnnableBuilder.setSpan(colorSpan,3,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }else{
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spnnableBuilder.setSpan(colorSpan,3,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    // Replaces the plain text set a few lines earlier with the styled version.
                    holder.priceView.text = spnnableBuilder
                }else{
                    holder.priceView.text = ""
                }

            }else{
                holder.priceView.text = ""
            }

            // Only the first picture is loaded. A null or empty list clears the image.
            val art_pic = bean.art_pic
            Glide.with(MyApplication.mappContext).clear(holder.thumbImage)
            if (art_pic != null) {
                if (art_pic.size > 0) {
                    val priceArray = "" + art_pic.get(0)
                    Glide.with(MyApplication.mappContext).asBitmap().load(ClipboardUtils.ensureHttpScheme(priceArray)).into(holder.thumbImage)
                }
            }

            // The click reports the position captured at bind time, not the holder's current
            // adapter position.
            holder.videoLayout.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v:View?) {
                    if (itemClickListener != null) {
                        itemClickListener?.onRecyclerViewClick(v, position)
                    }
                }
            })

            // the last item has been bound, ask for the next page
            if (position == list.size - 1) {
                if (loadMoreListener != null) loadMoreListener?.onConfirm()
            }
        }
    }

    /**
     * Header rows get only a click handler that forwards the bound position to lookClickListener.
     */
    private fun bindUpLookItem(holder:ViewHolder, position:Int) {
        if (holder is UpLookPositionViewHolder) {
            holder.upLookLayout.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v:View?) {
                    if (lookClickListener != null) lookClickListener?.onItemClick(v, position)
                }
            })
        }
    }
}
