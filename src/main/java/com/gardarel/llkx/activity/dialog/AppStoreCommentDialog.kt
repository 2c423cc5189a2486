/*
 * Shows a dialog-style screen that asks the user to rate the app in an app market and then offers
 * a follow-up step. onInitView reads the "app" and "url" extras and shows only the first panel,
 * and onInitData routes five views to onClick. The "go" button calls openAppStore, which sets
 * marketOpened. When the user comes back, onResume sees marketOpened and swaps to the second
 * panel. The two upload views open url in a web view screen and close this one.
 */
package com.gardarel.llkx.activity.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.gardarel.llkx.R
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.MarketUtils

class AppStoreCommentDialog  : BaseActivity() , View.OnClickListener {

    /**
     * Market detail target; an empty value means no market can be opened, and openAppStore shows a
     * toast instead.
     */
    private var app = ""
    private var url = ""
    /**
     * Set when the user asks to open the market; onResume reads it to decide which panel to show.
     */
    private var marketOpened = false
    private lateinit var mCommentFirstLayout : LinearLayout
    private lateinit var mCommentSecondLayout : LinearLayout
    private lateinit var mCommentCancleBtn : TextView
    private lateinit var mCommentGoBtn : TextView
    private lateinit var mCommentUploadImage : TextView
    private lateinit var mCommentUploadText : TextView
    private lateinit var mCommentCloseImage : ImageView

    override fun onInitView() {

        // The fields are non-null Strings, so both extras are expected to be present when this
        // screen starts.
        app = intent.getStringExtra("app")
        url = intent.getStringExtra("url")

        mCommentFirstLayout = findViewById<View>(R.id.app_store_comment_first) as LinearLayout
        mCommentSecondLayout = findViewById<View>(R.id.app_store_comment_second) as LinearLayout
        mCommentCancleBtn = findViewById<View>(R.id.app_store_comment_cancel) as TextView
        mCommentCloseImage = findViewById<View>(R.id.app_store_comment_close) as ImageView
        mCommentGoBtn = findViewById<View>(R.id.app_store_comment_go) as TextView
        mCommentUploadImage = findViewById<View>(R.id.app_store_comment_upload) as TextView
        mCommentUploadText = findViewById<View>(R.id.app_store_comment_upload_text) as TextView

        // Only one panel is visible at a time; onResume swaps them.
        mCommentFirstLayout.visibility = View.VISIBLE
        mCommentSecondLayout.visibility = View.GONE

    }

    override fun onInitData() {
        mCommentCancleBtn.setOnClickListener(this)
        mCommentGoBtn.setOnClickListener(this)
        mCommentUploadImage.setOnClickListener(this)
        mCommentUploadText.setOnClickListener(this)
        mCommentCloseImage.setOnClickListener(this)
    }

    private fun openAppStore() {
        try {
            // This is set before the market call, so it stays true even if opening the market
            // throws.
            marketOpened = true

            if (app != "") {
                MarketUtils.openMarketDetail(MyApplication.mappContext,packageName,app)
            } else {
                Toast.makeText(MyApplication.mappContext,"没有找到应用市场！！",Toast.LENGTH_LONG).show()
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on the first display, but marketOpened is false then, so the first
        // panel stays.
        if (marketOpened) {
            mCommentFirstLayout.visibility = View.GONE
            mCommentSecondLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Swipe-to-go-back is turned off, so the dialog closes only through its buttons or normal back
     * handling.
     */
    override fun isSupportSwipeBack() = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.app_store_comment_close -> {
                //评论关闭returnimage
                finish()
            }
            R.id.app_store_comment_cancel -> {
                //评论完成
                finish()
            }
            R.id.app_store_comment_go -> {
                //直接跳转
                openAppStore()
            }
            R.id.app_store_comment_upload -> {
                //上传图片
                IntentNavigator.instance.startDoWebViewActivity(this,url)
                // This screen closes after the web view starts, so going back from the web page
                // does not return here.
                finish()
            }
            R.id.app_store_comment_upload_text -> {
                //上传图片
                IntentNavigator.instance.startDoWebViewActivity(this,url)
                finish()
            }
            else -> {
            }

        }
    }

    override fun onInflaterLayout() = R.layout.dialog_activity_appstore_comment

}
