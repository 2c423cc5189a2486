/*
 * Base for the app's activities that fixes the creation order, in which each subclass supplies a
 * layout id and then initializes its views and its data. It tracks whether the activity sits
 * between onResume and onPause, and reports resume and pause to MobclickAgent. It creates a
 * swipe-back helper before super.onCreate and sends back presses and completed swipes to it. It
 * releases the ImmersionBar status-bar setup on destroy. addJifeiView uses the resume flag so its
 * short centered message appears only while the screen is in the foreground.
 */
package com.gardarel.llkx.base

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.gyf.barlibrary.ImmersionBar
import com.gardarel.llkx.R
import com.gardarel.llkx.utils.UtilsSystem
import com.umeng.analytics.MobclickAgent

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), BGASwipeBackHelper.Delegate {

    /**
     * Activity是不是在前台
     */
    protected var mActivityIsResume: Boolean = false

    /**
     * 顶部状态栏
     */
    private var mImmersionBar: ImmersionBar? = null

    /**
     * 侧滑返回工具类（sliding）
     */
    protected var mSwipeBackHelper: BGASwipeBackHelper? = null
    private val TAG = "BaseActivity"

    /**
     * 特殊的设置状态栏（将View高度设为状态栏高度）
     */
    protected fun setStatusBar(view: View?) {
        // With a null view every step is skipped. Otherwise the view becomes full width and
        // exactly as tall as the status bar.
        val layoutParams = view?.layoutParams
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = UtilsSystem.getStatusBarHeight(this)
        view?.layoutParams = layoutParams
    }

    /**
     * 初始化状态栏(深色字体)
     */
    protected fun initStatsBar(bg: Int) {
        // Skipped for a finishing activity. The bar kept here uses dark status-bar text, leaves
        // the navigation bar alone, and is destroyed in onDestroy.
        if (!isFinishing) {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar?.statusBarColor(bg)
            mImmersionBar?.statusBarDarkFont(true)
            mImmersionBar?.navigationBarEnable(false)
            mImmersionBar?.init()
        }
    }

    /**
     * The helper exists before super.onCreate runs. The layout is set before onInitView, so
     * subclasses can look up views there and then load data in onInitData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 初始化侧滑退出
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        mActivityIsResume = false
        setContentView(onInflaterLayout())
        onInitView()
        onInitData()
    }

    override fun onStart() {
        super.onStart()
        mActivityIsResume = false
    }

    override fun onRestart() {
        super.onRestart()
        mActivityIsResume = false
    }

    override fun onResume() {
        super.onResume()
        // True only from here until the next onPause; every other lifecycle callback resets it to
        // false.
        mActivityIsResume = true
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        mActivityIsResume = false
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        mActivityIsResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivityIsResume = false
        mImmersionBar?.destroy()
    }

    /**
     * 加载布局
     * @return Int
     */
    protected abstract fun onInflaterLayout(): Int

    /**
     * 加载控件
     */
    protected abstract fun onInitView()

    /**
     * 加载数据
     */
    protected abstract fun onInitData()

    /**
     * 计费提示动画显示
     * @param msg String 文字
     */
    protected fun addJifeiView(msg: String) {
        try {
            // Posting to the main looper lets callers use this from any thread. The finishing and
            // foreground checks run when the post executes, not when the method is called.
            Handler(mainLooper).post {
                if (!isFinishing && mActivityIsResume) {
                    val mInflater = LayoutInflater.from(this)
                    val reward = mInflater.inflate(R.layout.layout_jifei_toast, null)
                    if (reward != null) {
                        reward.tag = "rewardView"
                        val contentView = reward.findViewById(R.id.layout_jifei_text) as TextView
                        contentView.text = msg
                        val rewardParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                        rewardParams.gravity = Gravity.CENTER
                        // The message is added only when the content root is a FrameLayout, where
                        // the CENTER gravity in rewardParams applies.
                        val container = window.decorView.findViewById(android.R.id.content) as? ViewGroup
                        if (container is FrameLayout) {
                            // The "rewardView" tag allows one message at a time, so a call made
                            // while one is showing is dropped. Each view is removed 1100 ms after
                            // it is added, well after the 300 ms scale animation has ended.
                            if (container.findViewWithTag<View>("rewardView") == null) {
                                container.addView(reward, rewardParams)
                                showJifeiDialogWithAnim(reward)
                                container.postDelayed({ container.removeView(reward) }, 1100)
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "页面已经被销毁，不再可见范围::" + mActivityIsResume.toString() + "")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 计费提示缩放动画处理
     * @param view View 动画View
     */
    private fun showJifeiDialogWithAnim(view: View?) {
        if (view != null) {
            try {
                val animatorSet = AnimatorSet()
                animatorSet.duration = 300
                animatorSet.interpolator = AccelerateInterpolator()
                // Each axis goes 0.5 → 1.1 → 1.0, a slight overshoot, over the shared 300 ms with
                // accelerating timing. The with call starts both animators together.
                val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.1f, 1.0f)
                val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.1f, 1.0f)
                animatorSet.play(scaleXAnimator).with(scaleYAnimator)
                animatorSet.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 侧滑销毁Activity
     */
    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)
        mSwipeBackHelper?.k(true)
        mSwipeBackHelper?.l(false)
        mSwipeBackHelper?.m(true)
        mSwipeBackHelper?.h(R.drawable.bga_sbl_shadow)
        mSwipeBackHelper?.n(false)
        mSwipeBackHelper?.o(true)
        mSwipeBackHelper?.c(0.3f)
        mSwipeBackHelper?.p(false)
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {

    }

    override fun onSwipeBackLayoutCancel() {

    }

    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper?.aq()
    }

    override fun onBackPressed() {
        // A true result consumes the press. super.onBackPressed is never called, so back handling
        // here always goes through the helper.
        if (mSwipeBackHelper?.am() == true) {
            return
        }
        mSwipeBackHelper?.ap()
    }

    /**
     * Every subclass gets swipe-back unless it overrides this.
     */
    override fun isSupportSwipeBack(): Boolean {
        return true
    }

    /**
     * Activity 扩展方法（空实现）
     * @param tag String
     * @param msg String
     */
    protected fun Activity.mPrint(tag: String, msg: String) {
    }
}
