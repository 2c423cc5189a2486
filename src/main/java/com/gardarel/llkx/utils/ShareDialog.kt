/*
 * Builds a bottom-anchored share dialog that lists share targets in a four-column grid.
 * Construction runs setupViews through the init block, which inflates the layout, wires the cancel
 * button and item clicks, and configures the lazily created Dialog. showDialog only displays it.
 * An item click passes the dialog and the clicked view's tag string to the callback, then
 * dismisses.
 */
package com.gardarel.llkx.utils

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.ShareDialogAdapter
import com.gardarel.llkx.callback.DialogInputCallback
import com.gardarel.llkx.callback.ItemChildClickListener
import com.gardarel.llkx.wrapper.ShareItem

class ShareDialog(
    private val context: Context,

    private val shareItems: List<ShareItem>,

    private val shareListener: DialogInputCallback?
) {
    /**
     * Created on the first read of bottomDialog, which happens inside setupViews during
     * construction.
     */
    private val dialogLazy: Lazy<Dialog> = lazy {
        Dialog(context, R.style.BottomDialog)
    }

    private lateinit var topImageView: ImageView

    private fun setupViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_content_circle, null)

        topImageView = view.findViewById(R.id.share_top_image)

        val recyclerView = view.findViewById<RecyclerView>(R.id.share_list)
        val cancel = view.findViewById<TextView>(R.id.share_cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bottomDialog.dismiss()
            }
        })

        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val shareDialogAdapter = ShareDialogAdapter(context, shareItems)
        shareDialogAdapter.setListener(object : ItemChildClickListener {
            override fun onItemChildClick(v: View, position: Int) {
                // The callback runs while the dialog is still showing, before the dismiss below.
                shareListener?.onDialogResult(bottomDialog, v.tag.toString())
                bottomDialog.dismiss()
            }
        })
        recyclerView.adapter = shareDialogAdapter

        // This must come before layoutParams is read: the view was inflated with no parent, so it
        // has none until it is attached here.
        bottomDialog.setContentView(view)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Width is the screen width minus 16dp. For example, 1080px at density 3 gives 1080 - 48 =
        // 1032px.
        params.width = context.resources.displayMetrics.widthPixels - dpToPx(context, 16f)
        params.bottomMargin = dpToPx(context, 8f)

        view.layoutParams = params

        bottomDialog.setCanceledOnTouchOutside(true) // 外部点击取消

        val window = bottomDialog.window
        window!!.setGravity(Gravity.BOTTOM) // 底部
        window.setWindowAnimations(R.style.BottomDialog_Animation) // 添加动画
    }

    private val bottomDialog: Dialog
        get() = dialogLazy.value

    fun showDialog() {
        try {
            bottomDialog.show()
        } catch (e: Exception) {
            // Failures to show are printed, not rethrown.
            e.printStackTrace()
        }
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        val r = context.resources
        // The result is truncated, not rounded.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            r.displayMetrics
        ).toInt()
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay after dialogLazy,
     * which has to be set before setupViews reads it.
     */
    init {
        setupViews()
    }
}
