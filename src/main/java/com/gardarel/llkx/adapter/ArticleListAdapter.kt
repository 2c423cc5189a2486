/*
 * Feeds a RecyclerView from a mixed list of article records and header markers, choosing one of
 * five row layouts for each item. getItemViewType sorts each item by its classify and picture-mode
 * fields, and onCreateViewHolder inflates the matching layout. onBindViewHolder works the type out
 * again from the item and hands off to one bind method per layout. The three article binders share
 * the same text rules: a type label or a rating label, and a partly highlighted description. They
 * differ in how many pictures they load and which view takes clicks. Listeners and the load-more
 * callback are read only when an event fires, so their setters can be called before or after rows
 * are bound.
 */
package com.gardarel.llkx.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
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
import com.gardarel.llkx.video.holder.SmallRightViewHolder
import com.gardarel.llkx.video.holder.ThreePicViewHolder
import com.gardarel.llkx.video.holder.UpLookPositionViewHolder
import com.gardarel.llkx.video.holder.VideoViewHolder
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.callback.ConfirmCallback
import com.gardarel.llkx.callback.ItemClickListener
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.response.ArtVideoListResponse
import com.gardarel.llkx.utils.ClipboardUtils
import com.gardarel.llkx.wrapper.ArtHeaderItem

/**
 * Callers supply the list and may attach three optional listeners; any listener left null makes
 * its event do nothing.
 */
class ArticleListAdapter(
        context: Context,
        mList: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext: Context = context
    /**
     * The list is kept by reference and read on every call, so item counts and view types follow
     * whatever it holds when RecyclerView asks; the adapter itself never changes it.
     */
    private val items: List<Any> = mList
    /**
     * Created from the constructor context on first use, which is the first onCreateViewHolder
     * call.
     */
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    /**
     * Invoked from the end of each article binder when the last row is bound in a list of more
     * than six items.
     */
    private var loadMoreListener: ConfirmCallback? = null
    private var clickListener: RecyclerViewClickListener? = null//点击事件
    private var lookRefreshListener: ItemClickListener? = null//更新最新的事件

    /**
     * These view type codes are returned by getItemViewType and matched in both onCreateViewHolder
     * and onBindViewHolder. They must stay distinct from each other and from 0, which
     * super.getItemViewType returns and which falls to the default layout.
     */
    private var headerViewType = 1
    private val smallRightViewType = 10
    private val threePicViewType = 11
    private val videoViewType = 12

    fun setLoadMoreListener(listener: ConfirmCallback) {
        this.loadMoreListener = listener
    }

    fun setClickListener(listener: RecyclerViewClickListener) {
        this.clickListener = listener
    }

    fun setLookRefreshListener(mLookRefreshListener: ItemClickListener) {
        this.lookRefreshListener = mLookRefreshListener
    }

    /**
     * Classify "1" takes priority over picture mode: such a record is always a video row.
     * Otherwise "M_TT_PB3" picks the three-picture row, and every other mode, including "M_TL_PR",
     * picks the small-right row. For example, classify "1" with mode "M_TT_PB3" gives 12, and
     * classify "2" with the same mode gives 11. Items that are neither records nor headers get 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (items[position] is ArtVideoListResponse.DatasBean) {
            val info = items[position] as ArtVideoListResponse.DatasBean
            if (info.art_classify == "1") {
                return videoViewType
            }
            when (info.art_picmode) {
                "M_TT_PB3" -> return threePicViewType
                "M_TL_PR" -> return smallRightViewType
                else -> return smallRightViewType
            }
        } else if (items[position] is ArtHeaderItem) {
            return headerViewType
        } else
            return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewgroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == headerViewType) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the attaching to RecyclerView.
            val homeview = mInflater.inflate(R.layout.item_list_up_look_position_layout, viewgroup, false)
            return UpLookPositionViewHolder(homeview)
        } else if (i == videoViewType) {
            val homeview = mInflater.inflate(R.layout.item_article_list_video_layout, viewgroup, false)
            return VideoViewHolder(homeview)
        } else if (i == smallRightViewType) {
            val homeview = mInflater.inflate(R.layout.item_article_list_small_right_layout, viewgroup, false)
            return SmallRightViewHolder(homeview)
        } else if (i == threePicViewType) {
            val homeview = mInflater.inflate(R.layout.item_article_list_three_layout, viewgroup, false)
            return ThreePicViewHolder(homeview)
        } else {
            // Type 0 from unrecognised items lands here; onBindViewHolder has no branch for it, so
            // the row shows the layout just as inflated.
            val homeview = mInflater.inflate(R.layout.item_default_layout, viewgroup, false)
            return SimpleViewHolder(homeview)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type is taken from the item at position i rather than from the holder. Each binder also
     * checks the holder's class, so a holder of the wrong class is left untouched.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, i: Int) {
        val viewType = getItemViewType(i)
        if (viewType == headerViewType) {
            bindHeader(viewHolder, i)
        } else if (viewType == videoViewType) {
            bindVideo(viewHolder, i)
        } else if (viewType == smallRightViewType) {
            bindSmallRight(viewHolder, i)
        } else if (viewType == threePicViewType) {
            bindThreePic(viewHolder, i)
        }
    }

    /**
     * Fills a three-picture row with labels, a description, up to three images, a click target on
     * the whole layout, and the load-more trigger.
     */
    private fun bindThreePic(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val obj = items[position] as ArtVideoListResponse.DatasBean
        if (viewHolder is ThreePicViewHolder) {
            val title = "" + obj.art_title//标题
            val readCountText = obj.read_cnt + "阅读" //阅读数量
            val typeName = "" + obj.art_typename //文章类型描述
            val desc = "" + obj.read_desc //描述
            val readBold = obj.read_bold //是否需要加粗，1加粗，其他不加粗
            // Classify "2" puts the type name in ratingView and hides typeNameView, and any other
            // value does the reverse. Exactly one label is visible after each bind, which matters
            // because holders are recycled between records.
            if (obj.art_classify == "2") {
                viewHolder.ratingView.visibility = View.VISIBLE
                viewHolder.typeNameView.visibility = View.GONE
                viewHolder.ratingView.text = typeName //类型名称
            } else {
                viewHolder.ratingView.visibility = View.GONE
                viewHolder.typeNameView.visibility = View.VISIBLE
                viewHolder.typeNameView.text = typeName
            }
            viewHolder.titleView.text = title
            viewHolder.readCountView.text = readCountText
            // An empty description clears the text, so a recycled holder does not keep the
            // previous record's description.
            if (desc == "") {
                viewHolder.readPriceView.text = ""
            } else {
                val articleDescSS = SpannableString("" + desc)
                // The highlight runs from index 3 up to, but not including, the last character, so
                // the first three characters and the last one stay plain. For "abcdefgh" (length
                // 8) the end is 7 and "defg" is styled. Five characters is the shortest
                // description that gets a span; a description of one to four characters is blanked
                // instead.
                val copyNamePosition = desc.length - 1
                if (copyNamePosition > 3) {
                    // Read bold "1" adds a bold span over the same range as the red colour; any
                    // other value gives colour only.
                    if (readBold == "1") {
                        val bss = StyleSpan(Typeface.BOLD)//粗体
                        val fcsBlue = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        articleDescSS.setSpan(bss, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        articleDescSS.setSpan(fcsBlue, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        val fcsBlue = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        articleDescSS.setSpan(fcsBlue, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    viewHolder.readPriceView.text = articleDescSS
                } else {
                    viewHolder.readPriceView.text = ""
                }
            }
            val picLists = obj.art_pic
            // a recycled row first drops the pictures of the article it showed before
            Glide.with(MyApplication.mappContext).clear(viewHolder.imageView)
            Glide.with(MyApplication.mappContext).clear(viewHolder.imageView1)
            Glide.with(MyApplication.mappContext).clear(viewHolder.imageView2)
            // With no picture list nothing is loaded, and all three views stay cleared.
            if (picLists != null) {
                // Only the first three URLs are used, and an empty list matches no branch. With
                // one or two URLs, the views left over keep the cleared state set above. A URL
                // starting with "//" gets "http:" in front, turning a scheme-relative address into
                // an http one.
                when (minOf(picLists.size, 3)) {
                    1 -> {
                        var url1 = "" + picLists[0]
                        if (url1.startsWith("//")) {
                            url1 = "http:" + url1
                        }
                        Glide.with(MyApplication.mappContext)
                                .asBitmap()
                                .load("" + url1)
                                .into(viewHolder.imageView)
                    }
                    2 -> {
                        var url1 = "" + picLists[0]
                        var url2 = "" + picLists[1]
                        if (url1.startsWith("//")) {
                            url1 = "http:" + url1
                        }
                        if (url2.startsWith("//")) {
                            url2 = "http:" + url2
                        }
                        Glide.with(MyApplication.mappContext)
                                .asBitmap()
                                .load("" + url1)
                                .into(viewHolder.imageView)
                        Glide.with(MyApplication.mappContext)
                                .asBitmap()
                                .load("" + url2)
                                .into(viewHolder.imageView1)
                    }
                    3 -> {
                        var url1 = "" + picLists[0]
                        var url2 = "" + picLists[1]
                        var url3 = "" + picLists[2]
                        if (url1.startsWith("//")) {
                            url1 = "http:" + url1
                        }
                        if (url2.startsWith("//")) {
                            url2 = "http:" + url2
                        }
                        if (url3.startsWith("//")) {
                            url3 = "http:" + url3
                        }
                        Glide.with(MyApplication.mappContext)
                                .asBitmap()
                                .load(url1)
                                .into(viewHolder.imageView)
                        Glide.with(MyApplication.mappContext)
                                .asBitmap()
                                .load(url2)
                                .into(viewHolder.imageView1)
                        Glide.with(MyApplication.mappContext)
                                .asBitmap()
                                .load(url3)
                                .into(viewHolder.imageView2)
                    }
                }
            }
            //点击事件
            viewHolder.layout.setOnClickListener(object : View.OnClickListener {
                // The listener is looked up at click time and receives the position captured when
                // this row was bound.
                override fun onClick(v: View) {
                    if (null != clickListener) {
                        clickListener!!.onRecyclerViewClick(v, position)
                    }
                }
            })
            // Load-more fires whenever the last row is bound and the list holds more than six
            // items. With 7 items, binding position 6 calls onConfirm; with 6 items it never
            // fires. Binding that row again, for instance when it scrolls back into view, calls it
            // again, so the callback can run more than once for the same list.
            if (items.size > 6) {
                if (position == items.size - 1) { //最后一个item
                    if (loadMoreListener != null) {
                        loadMoreListener!!.onConfirm()
                    }
                }
            }
        }
    }

    /**
     * Uses the same label, description and load-more rules as bindThreePic, but loads one image
     * and takes clicks on rightLayout.
     */
    private fun bindSmallRight(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val obj = items[position] as ArtVideoListResponse.DatasBean
        if (viewHolder is SmallRightViewHolder) {
            val title = "" + obj.art_title//标题
            val readCountText = obj.read_cnt + "阅读" //阅读数量
            val typeName = "" + obj.art_typename //文章类型描述
            val desc = "" + obj.read_desc //描述
            val readBold = obj.read_bold //是否需要加粗，1加粗，其他不加粗
            if (obj.art_classify == "2") {
                viewHolder.ratingView.visibility = View.VISIBLE
                viewHolder.typeNameView.visibility = View.GONE
                viewHolder.ratingView.text = typeName //类型名称
            } else {
                viewHolder.ratingView.visibility = View.GONE
                viewHolder.typeNameView.visibility = View.VISIBLE
                viewHolder.typeNameView.text = typeName
            }
            viewHolder.titleView.text = title
            viewHolder.readCountView.text = readCountText
            if (desc == "") {
                viewHolder.readPriceView.text = ""
            } else {
                val articleDescSS = SpannableString("" + desc)
                val copyNamePosition = desc.length - 1
                if (copyNamePosition > 3) {
                    if (readBold == "1") {
                        val bss = StyleSpan(Typeface.BOLD)//粗体
                        val fcsBlue = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        articleDescSS.setSpan(bss, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        articleDescSS.setSpan(fcsBlue, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        val fcsBlue = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        articleDescSS.setSpan(fcsBlue, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    viewHolder.readPriceView.text = articleDescSS
                } else {
                    viewHolder.readPriceView.text = ""
                }
            }
            val picLists = obj.art_pic
            // Only the first picture is loaded, after passing through
            // ClipboardUtils.ensureHttpScheme. Without pictures the view is cleared, so a recycled
            // holder does not keep the image of the record it showed before.
            if (picLists != null && picLists.size > 0) {
                Glide.with(MyApplication.mappContext)
                        .asBitmap()
                        .load(ClipboardUtils.ensureHttpScheme("" + picLists[0]))
                        .into(viewHolder.imageView)
            } else {
                Glide.with(MyApplication.mappContext).clear(viewHolder.imageView)
            }
            //点击事件
            viewHolder.rightLayout.setOnClickListener(object : View.OnClickListener {
                // Only rightLayout reacts to clicks in this row type, and it reports the position
                // bound at the time.
                override fun onClick(v: View) {
                    if (null != clickListener) {
                        clickListener!!.onRecyclerViewClick(v, position)
                    }
                }
            })
            if (items.size > 6) {
                if (position == items.size - 1) { //最后一个item
                    if (loadMoreListener != null) {
                        loadMoreListener!!.onConfirm()
                    }
                }
            }
        }
    }

    /**
     * Binds records whose classify is "1". The text, single image and load-more handling match
     * bindSmallRight, with clicks taken on layout.
     */
    private fun bindVideo(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val obj = items[position] as ArtVideoListResponse.DatasBean
        if (viewHolder is VideoViewHolder) {
            val title = "" + obj.art_title//标题
            val readCountText = obj.read_cnt + "阅读" //阅读数量
            val typeName = "" + obj.art_typename //文章类型描述
            val desc = "" + obj.read_desc //描述
            val readBold = obj.read_bold //是否需要加粗，1加粗，其他不加粗
            if (obj.art_classify == "2") {
                viewHolder.ratingView.visibility = View.VISIBLE
                viewHolder.typeNameView.visibility = View.GONE
                viewHolder.ratingView.text = typeName //类型名称
            } else {
                viewHolder.ratingView.visibility = View.GONE
                viewHolder.typeNameView.visibility = View.VISIBLE
                viewHolder.typeNameView.text = typeName
            }
            viewHolder.titleView.text = title
            viewHolder.readCountView.text = readCountText
            if (desc == "") {
                viewHolder.readPriceView.text = ""
            } else {
                val articleDescSS = SpannableString("" + desc)
                val copyNamePosition = desc.length - 1
                if (copyNamePosition > 3) {
                    if (readBold == "1") {
                        val bss = StyleSpan(Typeface.BOLD)//粗体
                        val fcsBlue = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        articleDescSS.setSpan(bss, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        articleDescSS.setSpan(fcsBlue, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        val fcsBlue = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        articleDescSS.setSpan(fcsBlue, 3, copyNamePosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    viewHolder.readPriceView.text = articleDescSS
                } else {
                    viewHolder.readPriceView.text = ""
                }
            }
            val picLists = obj.art_pic
            // As in bindSmallRight, the first picture is loaded; with no pictures the view is
            // cleared to drop a recycled row's old image.
            if (picLists != null && picLists.size > 0) {
                Glide.with(MyApplication.mappContext)
                        .asBitmap()
                        .load(ClipboardUtils.ensureHttpScheme("" + picLists[0]))
                        .into(viewHolder.imageView)
            } else {
                Glide.with(MyApplication.mappContext).clear(viewHolder.imageView)
            }
            //点击事件
            viewHolder.layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != clickListener) {
                        clickListener!!.onRecyclerViewClick(v, position)
                    }
                }
            })
            if (items.size > 6) {
                if (position == items.size - 1) { //最后一个item
                    if (loadMoreListener != null) {
                        loadMoreListener!!.onConfirm()
                    }
                }
            }
        }
    }

    /**
     * Header rows take no data from their item: only a click on upLookLayout is wired, passing the
     * bound position to lookRefreshListener. Binding a header never triggers load-more, even when
     * it is the last row.
     */
    private fun bindHeader(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        if (viewHolder is UpLookPositionViewHolder) {
            viewHolder.upLookLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (null != lookRefreshListener) {
                        lookRefreshListener!!.onItemClick(v, position)
                    }
                }
            })
        }
    }

}
