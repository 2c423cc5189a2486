/*
 * Shows the signed-in user's personal centre: it fetches profile, balance and menu data from the
 * server, fills the header, earnings, centre menu, share row, banner and bottom list, and routes
 * taps to web pages, main-screen tabs or share flows. onViewCreated binds every view and listener
 * in initViews, then initData sends the first request and may show a one-time guide. The first
 * response with data goes through bindPersonalData, and later ones through updateTopInfo, because
 * mDatas is then non-null. mDatas holds the latest response, and every click handler reads its
 * links from it, so taps before the first successful response do nothing. Share taps either open a
 * link or call requestShareInfo, whose response feeds shareContent.
 */
package com.gardarel.llkx.activity.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.MineBottomMenuAdapter
import com.gardarel.llkx.base.BaseFragment
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.callback.DialogInputCallback
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.AppUrl
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.MineInfoRequest
import com.gardarel.llkx.net.request.MineSTRequest
import com.gardarel.llkx.net.request.MineSTResponse
import com.gardarel.llkx.net.response.MineInfoResponse
import com.gardarel.llkx.share.ShareHelper
import com.gardarel.llkx.utils.AndroidJsUtils
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.ClipboardUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.NetworkUtils
import com.gardarel.llkx.utils.SharedPrefsUtils
import com.gardarel.llkx.utils.ShareDialog
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.CircleImageView
import com.gardarel.llkx.wrapper.ShareItem
import com.tencent.mm.opensdk.utils.WechatSp
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * 个人中心
 */
class MineFragment : BaseFragment(), View.OnClickListener, RecyclerViewClickListener {
    /**
     * 滑动控件
     */
    private lateinit var mNestedScrollView: NestedScrollView

    /**
     * toolBar
     */
    private lateinit var mToolBarLayout: LinearLayout //标题栏根布局
    /**
     * Its text is set to the nickname in bindPersonalData, so the toolbar that fades in while
     * scrolling shows the user's name.
     */
    private lateinit var mToolBarText: TextView       //标题

    /**
     * 不管怎样，都刷新的控件
     */
    private lateinit var mTopBarMsgImage: ImageView //消息
    /**
     * Becomes visible when msg.redDotSign, turned into a string, equals "1"; both bindPersonalData
     * and updateTopInfo apply this rule.
     */
    private lateinit var mTopBarMsgDot: TextView	//消息未读小红点
    private lateinit var mTopBarSettingImage: ImageView	//设置

    /**
     * 个人信息头部
     */
    private lateinit var mTopUserInfoHeaderImage: CircleImageView  //头像
    private lateinit var mTopUserInfoNickText: TextView	//昵称
    private lateinit var mTopUserInfoInvCodeText: TextView	//邀请码
    private lateinit var mTopUserInfoInvCodeCopy: TextView	//复制
    /**
     * Hidden when the server sends an empty shareLevelPicUrl and shown for any other value.
     */
    private lateinit var mTopUserInfoShareLevelImage: ImageView  // 收徒等级，分享等级icon

    /**
     * 积分
     */
    private lateinit var mTopUserJifenLayout: ConstraintLayout	//积分根布局
    private lateinit var mTopUserJifenImage: ImageView	//金币
    private lateinit var mTopUserJifenTopText: TextView	//文字
    private lateinit var mTopUserJifenBottomText: TextView // 数值

    /**
     * 账户余额，可提现金额
     */
    private lateinit var mTopUserAccountLayout: ConstraintLayout	//账户余额
    private lateinit var mTopUserAccountText: TextView	//账户余额数据

    /**
     * 累计收入
     */
    private lateinit var mTopUserIncomeLayout: ConstraintLayout // 累计
    private lateinit var mTopUserIncomeText: TextView	//累计收入

    /**
     * 今日余额
     */
    private lateinit var mTopUserTodayIncomeLayout: ConstraintLayout	//今日
    private lateinit var mTopUserTodayIncomeText: TextView	//今日收入

    /**
     * 提现、钱包、客服
     */
    private lateinit var mCenterMenuTXLayout: LinearLayout	//提现
    private lateinit var mCenterMenuTXImage: ImageView
    private lateinit var mCenterMenuTXText: TextView	//提现

    private lateinit var mCenterMenuQBLayout: LinearLayout	//钱包
    private lateinit var mCenterMenuQBImage: ImageView
    private lateinit var mCenterMenuQBText: TextView	//钱包

    private lateinit var mCenterMenuKFLayout: LinearLayout	//客服
    private lateinit var mCenterMenuKFImage: ImageView
    private lateinit var mCenterMenuKFText: TextView	//客服

    /**
     * 邀请徒弟
     */
    private lateinit var mCenterMenuInvLayout: ConstraintLayout	//邀请徒弟
    private lateinit var mCenterMenuInvLeftImage: ImageView	//左边icon
    private lateinit var mCenterMenuInvTopText: TextView	//上边文字
    private lateinit var mCenterMenuInvBottomText: TextView	//下边文字
    /**
     * Shown when invt.redDotSign, as a string, equals "1", and hidden otherwise.
     */
    private lateinit var mCenterMenuInvRedDot: TextView	// 小红点

    /**
     * 分享
     */
    private lateinit var mCenterMenuShareLayout: LinearLayout	//分享根布局
    /**
     * The WX, PYQ, QQ and QR entries map to share items 0, 1, 2 and 3, both when binding titles
     * and icons and when shareFromList handles a tap.
     */
    private lateinit var mCenterMenuShareWXLayout: LinearLayout
    private lateinit var mCenterMenuShareWXImage: ImageView
    private lateinit var mCenterMenuShareWXText: TextView

    private lateinit var mCenterMenuSharePYQLayout: LinearLayout
    private lateinit var mCenterMenuSharePYQImage: ImageView
    private lateinit var mCenterMenuSharePYQText: TextView

    private lateinit var mCenterMenuShareQQLayout: LinearLayout
    private lateinit var mCenterMenuShareQQImage: ImageView
    private lateinit var mCenterMenuShareQQText: TextView

    /**
     * 分享二维码
     */
    private lateinit var mCenterMenuShareQrCodeLayout: LinearLayout	//分享二维码
    private lateinit var mCenterMenuShareQrCodeImage: ImageView
    private lateinit var mCenterMenuShareQrCodeText: TextView

    /**
     * banner
     */
    private lateinit var mCenterMenuBanner: BGABanner

    /**
     * 底部菜单
     */
    private lateinit var mBottomMenuListView: RecyclerView	//底部菜单
    /**
     * Null until the first response that carries data. Its null state picks a full bind or a
     * partial update, and every click handler reads links from it, so it is replaced on every
     * later response.
     */
    private var mDatas: MineInfoResponse.DatasBean? = null
    /**
     * Created once, from the bottom list of the first bound response. Bottom-menu taps are then
     * looked up by position in mDatas.menu.bottom.
     */
    private var mBottomMenuAdapter: MineBottomMenuAdapter? = null	//底部菜单适配器

    /**
     * 提醒打开通知
     */
    private lateinit var mPushIsOpenLayout: LinearLayout	//提醒打开通知
    /**
     * Opens the notification settings. onResume checks the setting again, so the prompt hides once
     * the user returns with notifications enabled.
     */
    private lateinit var mPushToOpenBtn: TextView	//去打开通知

    /**
     * Tag used in Log calls and mPrint output from this fragment.
     */
    private val TAG = "MineFragment"

    /**
     * Read from AppInfoUtils once, on first use, and reused for every later info and share request
     * made by this fragment instance.
     */
    private val mOpenId: String by lazy { AppInfoUtils.instance.userName }


    /**
     * Inflates fragment_mine without attaching it to the container, as the fragment manager adds
     * it. Returns null when no inflater is passed.
     */
    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * initViews must run before initData. showMoneyGuide uses mTopUserTodayIncomeLayout right
     * away, and the response callbacks use the lateinit views, so touching them earlier would
     * throw UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //判断设置沉浸式状态栏的状态高度
        setStatusBar(getView().findViewById<View>(R.id.mine_fill_statue_bar_view))
        initViews(view)
        initData()
    }

    /**
     * Checks the notification setting on every resume, so the reminder updates after the user
     * comes back from the settings screen.
     */
    override fun onResume() {
        super.onResume()
        try {
            //判断是否开启状态栏通知
            if (!ToastUtils.isNotificationEnabled(context)) {
                mPushIsOpenLayout.visibility = View.VISIBLE
            } else {
                mPushIsOpenLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            // If the check throws, the reminder is hidden rather than shown.
            mPushIsOpenLayout.visibility = View.GONE
        }

    }

    /**
     * 初始化控件
     */
    private fun initViews(view: View) {
        mNestedScrollView = view.findViewById(R.id.mine_nest_scroll_view_layout)
        mToolBarLayout = view.findViewById(R.id.mine_tool_bar_layout)
        mToolBarText = view.findViewById(R.id.mine_tool_bar_title_text)
        mTopBarMsgImage = view.findViewById(R.id.mine_top_msg)
        mTopBarMsgDot = view.findViewById(R.id.mine_top_msg_white_dot)
        mTopBarSettingImage = view.findViewById(R.id.mine_top_setting)
        mTopUserInfoHeaderImage = view.findViewById(R.id.mine_top_user_info_header_img)
        mTopUserInfoNickText = view.findViewById(R.id.mine_top_user_info_nick)
        mTopUserInfoInvCodeText = view.findViewById(R.id.mine_top_user_info_inv_code)
        mTopUserInfoInvCodeCopy = view.findViewById(R.id.mine_top_user_info_inv_code_copy)
        mTopUserInfoShareLevelImage = view.findViewById(R.id.mine_top_user_info_level_share)
        mTopUserJifenLayout = view.findViewById(R.id.mine_top_user_info_jifen_layout)
        mTopUserJifenImage = view.findViewById(R.id.mine_top_user_info_jifen_image)
        mTopUserJifenTopText = view.findViewById(R.id.mine_top_user_info_jifen_top_text)
        mTopUserJifenBottomText = view.findViewById(R.id.mine_top_user_info_jifen_bottom_text)
        mTopUserAccountLayout = view.findViewById(R.id.mine_top_user_info_account_layout)
        mTopUserAccountText = view.findViewById(R.id.mine_top_user_info_account_money_text)
        mTopUserIncomeLayout = view.findViewById(R.id.mine_top_user_info_income_layout)
        mTopUserIncomeText = view.findViewById(R.id.mine_top_user_info_income_text)
        mTopUserTodayIncomeLayout = view.findViewById(R.id.mine_top_user_info_today_layout)
        mTopUserTodayIncomeText = view.findViewById(R.id.mine_top_user_info_income_today_money)
        mCenterMenuTXLayout = view.findViewById(R.id.mine_center_menu_tx_layout)
        mCenterMenuTXImage = view.findViewById(R.id.mine_center_menu_tx_image)
        mCenterMenuTXText = view.findViewById(R.id.mine_center_menu_tx_text)
        mCenterMenuQBLayout = view.findViewById(R.id.mine_center_menu_qb_layout)
        mCenterMenuQBImage = view.findViewById(R.id.mine_center_menu_qb_image)
        mCenterMenuQBText = view.findViewById(R.id.mine_center_menu_qb_text)
        mCenterMenuKFLayout = view.findViewById(R.id.mine_center_menu_kf_layout)
        mCenterMenuKFImage = view.findViewById(R.id.mine_center_menu_kf_image)
        mCenterMenuKFText = view.findViewById(R.id.mine_center_menu_kf_text)
        mCenterMenuInvLayout = view.findViewById(R.id.mine_center_menu_inv_layout)
        mCenterMenuInvLeftImage = view.findViewById(R.id.mine_center_menu_inv_image)
        mCenterMenuInvTopText = view.findViewById(R.id.mine_center_menu_inv_top_text)
        mCenterMenuInvBottomText = view.findViewById(R.id.mine_center_menu_inv_bottom_text)
        mCenterMenuInvRedDot = view.findViewById(R.id.mine_center_menu_inv_bottom_red_dot)
        mCenterMenuShareLayout = view.findViewById(R.id.mine_center_menu_share_layout)
        mCenterMenuShareWXLayout = view.findViewById(R.id.mine_center_menu_share_wx_layout)
        mCenterMenuShareWXImage = view.findViewById(R.id.mine_center_menu_share_wx_image)
        mCenterMenuShareWXText = view.findViewById(R.id.mine_center_menu_share_wx_text)
        mCenterMenuSharePYQLayout = view.findViewById(R.id.mine_center_menu_share_pyq_layout)
        mCenterMenuSharePYQImage = view.findViewById(R.id.mine_center_menu_share_pyq_image)
        mCenterMenuSharePYQText = view.findViewById(R.id.mine_center_menu_share_pyq_text)
        mCenterMenuShareQQLayout = view.findViewById(R.id.mine_center_menu_share_qq_layout)
        mCenterMenuShareQQImage = view.findViewById(R.id.mine_center_menu_share_qq_image)
        mCenterMenuShareQQText = view.findViewById(R.id.mine_center_menu_share_qq_text)
        mCenterMenuShareQrCodeLayout = view.findViewById(R.id.mine_center_menu_share_qr_layout)
        mCenterMenuShareQrCodeImage = view.findViewById(R.id.mine_center_menu_share_qr_image)
        mCenterMenuShareQrCodeText = view.findViewById(R.id.mine_center_menu_share_qr_text)
        mCenterMenuBanner = view.findViewById(R.id.mine_center_menu_banner_layout)
        mBottomMenuListView = view.findViewById(R.id.mine_bottom_menu_list)
        mPushIsOpenLayout = view.findViewById(R.id.mine_push_open_layout)
        mPushToOpenBtn = view.findViewById(R.id.mine_push_open_btn)

        // The LinearLayoutManager lays out the bottom menu as a vertical list by default.
        mBottomMenuListView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off so the outer NestedScrollView scrolls the whole page,
        // with the list scrolling as part of it.
        mBottomMenuListView.isNestedScrollingEnabled = false

        // Every view registered here is handled by onClick, which switches on view id. A new
        // clickable view needs both a listener here and a branch there.
        mTopBarMsgImage.setOnClickListener(this)
        mTopBarSettingImage.setOnClickListener(this)
        mTopUserInfoHeaderImage.setOnClickListener(this)
        mTopUserInfoInvCodeCopy.setOnClickListener(this)
        mTopUserJifenLayout.setOnClickListener(this)
        mTopUserAccountLayout.setOnClickListener(this)
        mTopUserIncomeLayout.setOnClickListener(this)
        mTopUserTodayIncomeLayout.setOnClickListener(this)
        mCenterMenuTXLayout.setOnClickListener(this)
        mCenterMenuQBLayout.setOnClickListener(this)
        mCenterMenuKFLayout.setOnClickListener(this)
        mCenterMenuInvLayout.setOnClickListener(this)
        mCenterMenuShareWXLayout.setOnClickListener(this)
        mCenterMenuSharePYQLayout.setOnClickListener(this)
        mCenterMenuShareQQLayout.setOnClickListener(this)
        mCenterMenuShareQrCodeLayout.setOnClickListener(this)
        mPushToOpenBtn.setOnClickListener(this)


        //滑动渐变
        val dm = context.getResources().getDisplayMetrics()
        // Full screen height in pixels; a third of it sets how far the page must scroll before the
        // toolbar is fully faded in.
        val screenHeight = dm.heightPixels
        mNestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Example: with a 1920 px screen the divisor is 640, so scrollY 320 gives alpha
                // 0.5 and scrollY 640 gives 1. The result is not capped, so it keeps rising past 1
                // on longer scrolls.
                val toolBarAlpha = scrollY / (screenHeight / 3f)
                mToolBarLayout.alpha = toolBarAlpha
                // At scrollY 0 the alpha is exactly 0 and the toolbar is removed from layout; any
                // positive scroll brings it back. The visibility checks skip redundant
                // setVisibility calls on every scroll event.
                if (mToolBarLayout.alpha == 0f) {
                    if (mToolBarLayout.visibility != View.GONE) {
                        mToolBarLayout.visibility = View.GONE
                    }
                } else {
                    if (mToolBarLayout.visibility != View.VISIBLE) {
                        mToolBarLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // With no network this shows a toast and does not retry; the next request happens when
        // onHiddenChanged reports the fragment shown again.
        if (NetworkUtils.isNetworkAvailable()) {
            requestUserInfo()
        } else {
            ToastUtils.showNoNetworkToast()
        }
        mPrint(this, TAG, "MineFragment::onViewCreated")

        // Reads the guide flag with a default of -1. The guide is shown only when the stored value
        // is exactly 0, so a missing key or any other value skips it. This fragment never writes
        // that key.
        val isShowGuideValue = SharedPrefsUtils.getInt(
                MyApplication.mappContext,
                AppConfig.accessor.guideMoneyFxstKey,//是否显示过收益引导页key
                -1)
        if (isShowGuideValue == 0) {
            showMoneyGuide()//显示收益引导
        }
    }

    /**
     * 收益-引导层
     */
    private fun showMoneyGuide() {
        mPrint(this, TAG, "引导层::showMoneyGuide")
        try {
            // NewbieGuide.with needs a live activity, so the guide is skipped when the fragment is
            // detached or its activity is finishing.
            if (activity != null) {
                if (!activity.isFinishing && isAdded) {
                    // Fade-in and fade-out each last 600 ms, and fillAfter keeps the layer at its
                    // final alpha when the animation ends.
                    val inAlpha = AlphaAnimation(0f, 1f)
                    inAlpha.setDuration(600)
                    inAlpha.setFillAfter(true)
                    val outAlpha = AlphaAnimation(1f, 0f)
                    outAlpha.setDuration(600)
                    outAlpha.setFillAfter(true)

                    // Places layout_guide_mine_fragment below the highlighted view, with an offset
                    // of 0.
                    val relativeGuide = RelativeGuide(R.layout.layout_guide_mine_fragment, Gravity.BOTTOM, 0)
                    val options = HighlightOptions.Builder().setRelativeGuide(relativeGuide).build()

                    // Highlights the today-income block. Because the page is cancelable
                    // everywhere, a tap anywhere dismisses it and triggers onRemoved.
                    val guidePage = GuidePage.newInstance()
                            .addHighLightWithOptions(mTopUserTodayIncomeLayout, options)
                            .setBackgroundColor(Color.parseColor("#50000000"))//引导层半透明颜色
                            .setEnterAnimation(inAlpha)
                            .setExitAnimation(outAlpha)
                            .setEverywhereCancelable(true)  //点击任意位置取消
                    // The label and setShowCounts(1) let the guide library count shows under this
                    // label, limiting this guide to a single display.
                    NewbieGuide.with(activity)
                            .setLabel("mine_fragment_money_guide")//该引导层的唯一的key，用于保存，显示状态
                            .setOnGuideChangedListener(object : OnGuideChangedListener {
                                override fun onShowed(controller: Controller) {
                                    Log.i(TAG, "onShowed: 显示啦 引导层")
                                }

                                // After the guide is dismissed, the new-user reward dialog opens
                                // with the "fxst" type. activity is checked again because the
                                // fragment may have detached while the guide was showing.
                                override fun onRemoved(controller: Controller) {
                                    Log.i(TAG, "onRemoved: 隐藏啦 引导层")
                                    if (activity != null) {
                                        IntentNavigator.instance.startNewUserRewardDialog(activity, "fxst")
                                    }
                                }
                            })
                            .addGuidePage(guidePage)//重要，将创建好的引导层，设置到控制器中
                            .setShowCounts(1)//只显示一次
                            .show()
                }
            }
        } catch (e: Exception) {
            // Any exception while building or showing the guide is only printed, and the fragment
            // carries on without the guide.
            e.printStackTrace()
        }
    }

    /**
     * Called when a FragmentTransaction shows or hides this fragment, not when it is first added.
     * Each time it becomes visible again the data is fetched again, and since mDatas is set by
     * then, the result goes through updateTopInfo.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.i(TAG, "请求用户数据")
            if (NetworkUtils.isNetworkAvailable()) {
                requestUserInfo()
            } else {
                ToastUtils.showNoNetworkToast()
            }
        } else {
            Log.i(TAG, "不需要请求")
        }
    }


    /**
     * 请求个人信息数据
     */
    private fun requestUserInfo() {
        // Wraps the open id in MineInfoRequest and then in BaseRequest, and serializes the
        // envelope with Gson. The JSON string is the second argument of the API call.
        val infoRequest = MineInfoRequest(mOpenId)
        val baseRequest = BaseRequest(infoRequest)
        val json = Gson().toJson(baseRequest)

        // The logged URL is only a readable form of the request; the real call passes
        // AppConfig.accessor.infMeKey and the JSON to getMineInfoData.
        mPrint(this, TAG,
                "获取用户数据 url = ${AppUrl.APP_URL}?opttype=INF_ME&jdata=${json}")

        val apiService = ApiHttpClient.getInstance().getApiService()
        // The call is transformed by NetworkScheduler.compose() before subscribing, and the
        // ApiResponse callbacks below handle its outcome.
        apiService.getMineInfoData(AppConfig.accessor.infMeKey, json)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<MineInfoResponse>() {
                    override fun onReqSuccess(result: MineInfoResponse) {
                        // Only ret equal to "ok" counts as success; any other value shows
                        // return_msg as a toast and leaves the screen unchanged.
                        if (result.ret == "ok") {
                            // A success without datas changes nothing and shows no message.
                            if (result.datas != null) {
                                // The first response with data fills every section. Later ones
                                // refresh only the message dot, points, amounts and invite entry;
                                // icons, nickname, centre and share menus, banner and bottom list
                                // keep their first values. mDatas is replaced in both cases, so
                                // taps use the newest links.
                                if (mDatas == null) {
                                    mDatas = result.datas
                                    bindPersonalData(result.datas!!)
                                } else {
                                    mDatas = result.datas
                                    updateTopInfo(result.datas!!)
                                }
                            }
                        } else {
                            ToastUtils.showToast(result.return_msg.toString())
                        }
                    }

                    // A failed request is only logged; no toast is shown and the screen keeps
                    // whatever it showed before.
                    override fun onReqFailed(errMsg: String?) {
                        mPrint(this@MineFragment, TAG,
                                "onRequestUserInfoData::onReqFailed::[errMsg = $errMsg]")
                    }

                    override fun onReqComplete() {}
                })
    }

    /**
     * 仅仅更新上面的数据
     */
    private fun updateTopInfo(datas: MineInfoResponse.DatasBean) {
        // The message dot, points and amounts are refreshed only when userInfo.info is also
        // present, even though info itself is not read here.
        val userInfo = datas.userInfo
        if (userInfo != null && userInfo.info != null) {
            val msg = userInfo.msg
            if (msg != null) {
                //小红点
                val redDotSign = msg.redDotSign + ""
                if (redDotSign == "1") {
                    mTopBarMsgDot.visibility = View.VISIBLE
                } else {
                    mTopBarMsgDot.visibility = View.GONE
                }
            }

            val score = userInfo.score
            if (score != null) {
                // Appending "" turns a null field into the text "null", which is then shown as is.
                val contentT = score.content + ""
                mTopUserJifenTopText.text = contentT	//积分文字
                val v = score.value + ""
                mTopUserJifenBottomText.text = v	//积分的值	
            }

            val account = userInfo.account
            if (account != null) {
                // Amounts are shown with toString(), with no formatting or currency added.
                val balance = account.account.toString()
                val income = account.income.toString()
                val todayAccount = account.todayAccount.toString()

                mTopUserAccountText.text = balance //账户余额
                mTopUserIncomeText.text = income	//累计收入
                mTopUserTodayIncomeText.text = todayAccount //今日收入
            }
        }

        val menu = datas.menu
        if (menu != null) {
            val invt = menu.invt
            if (invt != null) {
                // The invite entry is refreshed the same way as in bindPersonalData: icon, title,
                // coloured tip and red dot.
                val picUrl = invt.picUrl + ""
                val title = invt.title + ""
                val redDotSign = invt.redDotSign + ""

                //图片 
                loadImage(picUrl, mCenterMenuInvLeftImage)
                mCenterMenuInvTopText.text = title

                //下面文字
                if (invt.titleTip != null) {
                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a named colour.
                    // Any other text, including "null" from a missing field, throws
                    // IllegalArgumentException, which nothing in this method catches.
                    val tipValue = invt.titleTip.value + ""
                    val color = invt.titleTip.color + ""
                    val colorSpan = ForegroundColorSpan(Color.parseColor(color))
                    val spannableString = SpannableString(tipValue)
                    //括号中的是，text文字显示区域从第几个字符到第几个字符，实际显示内容为[x,y),点、虚点、分隔符等，都占一个字符，SpannableString spannableString 仅仅代表对文字进行的操作
                    spannableString.setSpan(colorSpan, 0, tipValue.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mCenterMenuInvBottomText.text = spannableString
                }

                //小红点
                if (redDotSign == "1") {
                    mCenterMenuInvRedDot.visibility = View.VISIBLE
                } else {
                    mCenterMenuInvRedDot.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 数据绑定
     */
    private fun bindPersonalData(datas: MineInfoResponse.DatasBean) {
        // Fills every section from the first response that carries data, in the numbered order
        // below. Each section is skipped when its part of the response is null, leaving the
        // layout's defaults in place.
        mPrint(this, TAG, "开始加载个人数据")
        val userInfo = datas.userInfo
        //1、消息
        if (userInfo != null) {
            val msg = userInfo.msg
            if (msg != null) {
                //图片
                val picUrl = msg.picUrl
                // The message icon comes from the server, so the top-bar icon changes with the
                // response.
                loadImage(picUrl, mTopBarMsgImage)
                //小红点
                val redDotSign = msg.redDotSign + ""
                if (redDotSign == "1") {
                    mTopBarMsgDot.visibility = View.VISIBLE
                } else {
                    mTopBarMsgDot.visibility = View.GONE
                }
            }

            //2、个人信息
            val info = userInfo.info
            if (info != null) {
                //头像
                mToolBarText.text = info.username + ""//toorBar 昵称
                val headUrl = info.headurl + ""
                loadImage(headUrl, mTopUserInfoHeaderImage)

                //用户昵称
                val username = info.username + ""
                mTopUserInfoNickText.text = username

                //用户邀请码                        
                val code = info.usercode + ""
                // Only the displayed text carries the label prefix; the copy button copies the raw
                // usercode from mDatas.
                mTopUserInfoInvCodeText.text = "邀请码: $code"

                //收徒等级
                mPrint(this, TAG, "收徒等级::picUrl = " + info.stLevelPicUrl)

                //分享等级
                mPrint(this, TAG, "分享等级::picUrl = " + info.shareLevelPicUrl)
                // Only an exactly empty URL hides the icon; a null URL is not equal to "", so the
                // icon stays visible. The image is loaded in both cases.
                if (info.shareLevelPicUrl == "") {  //分享收徒等级
                    mTopUserInfoShareLevelImage.visibility = View.GONE
                } else {
                    mTopUserInfoShareLevelImage.visibility = View.VISIBLE
                }
                val shareLevelPicUrl = info.shareLevelPicUrl + "" //分享收徒等级
                loadImage(shareLevelPicUrl, mTopUserInfoShareLevelImage)
            }


            //3、金币
            val score = userInfo.score
            if (score != null) {
                //图片
                val picUrl = score.picUrl + ""
                loadImage(picUrl, mTopUserJifenImage)
                //文字
                val contentT = score.content + ""
                mTopUserJifenTopText.text = contentT
                //值
                val v = score.value + ""
                mTopUserJifenBottomText.text = v
            }

            //4、账户、金额
            val account = userInfo.account
            if (account != null) {
                val balance = account.account.toString()
                val income = account.income.toString()
                val todayAccount = account.todayAccount.toString()

                mTopUserAccountText.text = balance  //账户余额
                mTopUserIncomeText.text = income	//累计收入
                mTopUserTodayIncomeText.text = todayAccount //今日收入
            }

            //5、菜单
            val menu = datas.menu
            if (menu != null) {
                //①提现、钱包、客服
                val center = menu.center
                if (center != null) {
                    // At least three centre items are needed; items 0, 1 and 2 fill withdraw,
                    // wallet and service in that order, and extra items are ignored. onClick uses
                    // the same size guard before reading their links.
                    if (center.size > 2) {
                        //图片
                        val picUrl1 = center[0].picUrl + ""
                        loadImage(picUrl1, mCenterMenuTXImage)
                        //文字
                        val title1 = center[0].title + ""
                        mCenterMenuTXText.text = title1

                        //图片
                        val picUrl2 = center[1].picUrl + ""
                        loadImage(picUrl2, mCenterMenuQBImage)
                        //文字
                        val title2 = center[1].title + ""
                        mCenterMenuQBText.text = title2

                        //图片
                        val picUrl3 = center[2].picUrl + ""
                        loadImage(picUrl3, mCenterMenuKFImage)
                        //文字
                        val title3 = center[2].title + ""
                        mCenterMenuKFText.text = title3
                    }
                }

                //②邀请徒弟
                val invt = menu.invt
                if (invt != null) {
                    val picUrl = invt.picUrl + ""
                    val title = invt.title + ""
                    val redDotSign = invt.redDotSign + ""

                    //图片
                    loadImage(picUrl, mCenterMenuInvLeftImage)
                    //上面文字
                    mCenterMenuInvTopText.text = title

                    //下面文字
                    if (invt.titleTip != null) {
                        val tipValue = invt.titleTip.value + ""
                        val color = invt.titleTip.color + ""
                        // Same colour rule as in updateTopInfo: an unparsable colour throws
                        // IllegalArgumentException, which is not caught here.
                        val colorSpan = ForegroundColorSpan(Color.parseColor("" + color))
                        val spannableString = SpannableString("" + tipValue)
                        //括号中的是，text文字显示区域从第几个字符到第几个字符，实际显示内容为[x,y),点、虚点、分隔符等，都占一个字符，SpannableString spannableString 仅仅代表对文字进行的操作
                        spannableString.setSpan(colorSpan, 0, tipValue.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        mCenterMenuInvBottomText.text = spannableString
                    }
                    //小红点
                    if (redDotSign == "1") {
                        mCenterMenuInvRedDot.visibility = View.VISIBLE
                    } else {
                        mCenterMenuInvRedDot.visibility = View.GONE
                    }
                }

                //③分享
                val share = menu.share
                // The row needs at least four share items, mapped in order to WX, PYQ, QQ and QR.
                // With fewer items, or none, the whole row is hidden, so its taps cannot reach
                // shareFromList.
                if (share != null && share.size > 3) {
                    if (mCenterMenuShareLayout.visibility != View.VISIBLE) {
                        mCenterMenuShareLayout.visibility = View.VISIBLE
                    }
                    val wxPicUrl = "" + share[0].picUrl
                    val wxTitle = "" + share[0].title
                    val pyqPicUrl = "" + share[1].picUrl
                    val pyqTitle = "" + share[1].title
                    val qqPicUrl = "" + share[2].picUrl
                    val qqTitle = "" + share[2].title
                    val qrPicUrl = "" + share[3].picUrl
                    val qrTitle = "" + share[3].title
                    //图片
                    loadImage(wxPicUrl, mCenterMenuShareWXImage)
                    loadImage(pyqPicUrl, mCenterMenuSharePYQImage)
                    loadImage(qqPicUrl, mCenterMenuShareQQImage)
                    loadImage(qrPicUrl, mCenterMenuShareQrCodeImage)
                    //文字
                    mCenterMenuShareWXText.text = wxTitle
                    mCenterMenuSharePYQText.text = pyqTitle
                    mCenterMenuShareQQText.text = qqTitle
                    mCenterMenuShareQrCodeText.text = qrTitle
                } else {
                    mCenterMenuShareLayout.visibility = View.GONE
                }

                //④、banner广告
                val banner = menu.banner
                if (banner != null && banner.size > 0) {
                    // These four lists run in parallel, so index i in each refers to the same
                    // banner entry. The click delegate relies on that to find the link and type
                    // for a tapped position.
                    val datasUrl = ArrayList<String>() //图片url
                    val linkUrl = ArrayList<String>()  //跳转url
                    val opptype = ArrayList<String>()  //跳转类型
                    val tips = ArrayList<String>()  //提示文字
                    for (bi in banner) {
                        datasUrl.add("" + bi.picUrl)
                        linkUrl.add("" + bi.linkUrl)
                        opptype.add("" + bi.opttype)
                        // tips gets one empty string per image so its size matches datasUrl when
                        // both are passed to setData.
                        tips.add("")
                    }
                    mCenterMenuBanner.setTransitionEffect(TransitionEffect.Default)
                    // Auto-play is switched on only when there are two or more images; a single
                    // image stays still.
                    if (datasUrl.size > 1) {
                        mCenterMenuBanner.setAutoPlayAble(true)
                    } else {
                        mCenterMenuBanner.setAutoPlayAble(false)
                    }
                    //立即显示banner
                    mCenterMenuBanner.setAdapter(object : BGABanner.Adapter<View, Any> {
                        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                            val url = model as String
                            loadImage(url, itemView as ImageView)
                        }
                    })
                    //先加载图片、文字，点击事件在点击的时候处理
                    mCenterMenuBanner.setData(datasUrl, tips)
                    // The delegate captures linkUrl and opptype from this bind, so banner taps use
                    // these lists, not mDatas.
                    mCenterMenuBanner.setDelegate(object : BGABanner.Delegate<View, Any> {
                        override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                            val linkUrlV = "" + linkUrl.get(position) //跳转地址
                            val opptypeV = "" + opptype.get(position) //跳转类型
                            // Known types open a main-screen tab by index: home 0, video 1, st 2,
                            // task 3, me 4, so for example "task" opens tab "3". Any other type
                            // opens linkUrl in a web page, and does nothing when that link is
                            // empty.
                            when (opptypeV) {
                                "home" -> { //首页
                                    IntentNavigator.instance.startMainActivityWithBtn(activity, "0", true)
                                }
                                "video" -> {//视频
                                    IntentNavigator.instance.startMainActivityWithBtn(activity, "1", true)
                                }
                                "st" -> {//收徒
                                    IntentNavigator.instance.startMainActivityWithBtn(activity, "2", true)
                                }
                                "task" -> {//任务
                                    IntentNavigator.instance.startMainActivityWithBtn(activity, "3", true)
                                }

                                "me" -> {//我的
                                    IntentNavigator.instance.startMainActivityWithBtn(activity, "4", true)
                                }

                                else -> {//其他，h5页面
                                    if (linkUrlV != "") {
                                        IntentNavigator.instance.startDoWebViewActivity(activity, linkUrlV)
                                    }

                                }
                            }
                        }
                    })
                }

                //⑤底部菜单
                val bottom = menu.bottom
                // The adapter is built once with this bottom list and registers this fragment as
                // its click listener, then notifyDataSetChanged redraws the list.
                if (context != null && bottom != null) {
                    if (mBottomMenuAdapter == null) {
                        mBottomMenuAdapter = MineBottomMenuAdapter(context, bottom)
                        mBottomMenuAdapter!!.setListener(this)
                        mBottomMenuListView.adapter = mBottomMenuAdapter
                    }
                    mBottomMenuAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    //底部菜单的点击事件
    override fun onRecyclerViewClick(view: View?, position: Int) {
        try {
            if (mDatas != null && mDatas!!.menu != null && mDatas!!.menu!!.bottom != null) {
                val bottom = mDatas!!.menu!!.bottom!![position]
                val linkUrlV = "" + bottom.linkUrl

                // opentype "store" opens the collection screen and "qq" asks for confirmation
                // first. Every other value opens linkUrl in a web page, even when it is empty.
                if (bottom.opentype == "store") {//收藏
                    IntentNavigator.instance.startCollectActivity(activity)
                } else if (bottom.opentype == "qq") {//QQ提示
                    if (context != null) {
                        // setCancelable(false) means only the two buttons can close the dialog;
                        // confirming dismisses it and then hands linkUrlV to ToastUtils.openQQ.
                        AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("是否打开QQ?")
                                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                })
                                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        if (dialog != null) {
                                            dialog.dismiss()
                                        }
                                        ToastUtils.openQQ(activity, linkUrlV)
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show()
                    }
                } else {
                    IntentNavigator.instance.startDoWebViewActivity(activity, linkUrlV)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Every branch reads its link from mDatas, so taps before the first successful response do
     * nothing, and a branch does nothing when its link is empty.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mine_top_msg -> {//消息
                var msg: MineInfoResponse.DatasBean.UserInfoBean.MsgBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    msg = mDatas!!.userInfo!!.msg
                }
                if (msg != null) {
                    val url = "" + msg.linkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_top_setting -> {//设置
                var info: MineInfoResponse.DatasBean.UserInfoBean.InfoBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    info = mDatas!!.userInfo!!.info
                }
                if (info != null) {
                    val url = "" + info.userLinkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            // The avatar and the settings icon open the same userLinkUrl.
            R.id.mine_top_user_info_header_img -> {//头像
                var info: MineInfoResponse.DatasBean.UserInfoBean.InfoBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    info = mDatas!!.userInfo!!.info
                }
                if (info != null) {
                    val url = "" + info.userLinkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_top_user_info_inv_code_copy -> { //邀请码复制
                var info: MineInfoResponse.DatasBean.UserInfoBean.InfoBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    info = mDatas!!.userInfo!!.info
                }
                if (info != null) {
                    // Copies the raw usercode without the label shown in the header text.
                    val code = info.usercode
                    if (context != null) {
                        ClipboardUtils.copyToClipboard(code, context)
                    }
                }
            }

            R.id.mine_top_user_info_jifen_layout -> {//积分总数
                var score: MineInfoResponse.DatasBean.UserInfoBean.ScoreBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    score = mDatas!!.userInfo!!.score
                }
                if (score != null) {
                    val url = "" + score.linkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_top_user_info_account_layout -> { //账户余额
                var account: MineInfoResponse.DatasBean.UserInfoBean.AccountBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    account = mDatas!!.userInfo!!.account
                }
                if (account != null) {
                    val url = "" + account.accountUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_top_user_info_income_layout -> { //累计收入
                var account: MineInfoResponse.DatasBean.UserInfoBean.AccountBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    account = mDatas!!.userInfo!!.account
                }
                if (account != null) {
                    val url = "" + account.incomeUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_top_user_info_today_layout -> { //今日收入
                var account: MineInfoResponse.DatasBean.UserInfoBean.AccountBean? = null
                if (mDatas != null && mDatas!!.userInfo != null) {
                    account = mDatas!!.userInfo!!.account
                }
                if (account != null) {
                    val url = "" + account.todayAccountUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_center_menu_tx_layout -> {//提现
                var center: MutableList<MineInfoResponse.DatasBean.MenuBean.CenterBean>? = null
                if (mDatas != null && mDatas!!.menu != null) {
                    center = mDatas!!.menu!!.center
                }
                // Same three-item guard as in bindPersonalData; item 0 is withdraw, 1 wallet, 2
                // service.
                if (center!= null&&center.size > 2) {
                    val url = "" + center[0].linkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_center_menu_qb_layout -> {//钱包
                var center: MutableList<MineInfoResponse.DatasBean.MenuBean.CenterBean>? = null
                if (mDatas != null && mDatas!!.menu != null) {
                    center = mDatas!!.menu!!.center
                }
                if (center!= null&&center.size > 2) {
                    val url = "" + center[1].linkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_center_menu_kf_layout -> {//客服
                var center: MutableList<MineInfoResponse.DatasBean.MenuBean.CenterBean>? = null
                if (mDatas != null && mDatas!!.menu != null) {
                    center = mDatas!!.menu!!.center
                }
                if (center!= null&&center.size > 2) {
                    val url = "" + center[2].linkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_center_menu_inv_layout -> {//邀请徒弟布局
                var invt: MineInfoResponse.DatasBean.MenuBean.InvtBean? = null
                if (mDatas != null && mDatas!!.menu != null) {
                    invt = mDatas!!.menu!!.invt
                }
                if (invt != null) {
                    val url = "" + invt.linkUrl
                    if (url != "") {
                        IntentNavigator.instance.startDoWebViewActivity(activity, url)
                    }
                }
            }

            R.id.mine_center_menu_share_wx_layout -> {//微信好友分享
                // Share indices 0 to 3 match the order used to fill the share row in
                // bindPersonalData.
                shareFromList(0)
            }

            R.id.mine_center_menu_share_pyq_layout -> {//朋友圈分享
                shareFromList(1)
            }

            R.id.mine_center_menu_share_qq_layout -> {//QQ好友分享
                shareFromList(2)
            }

            R.id.mine_center_menu_share_qr_layout -> {//二维码分享
                shareFromList(3)
            }

            R.id.mine_push_open_btn -> {//去打开推送
                // The reminder's visibility is checked again in onResume once the user returns
                // from the settings screen.
                ToastUtils.openNotificationSetting(activity)
            }

        }
    }

    /**
     * 分享视图的点击处理
     * @param position
     */
    private fun shareFromList(position: Int) {
        // A non-empty link on the tapped item opens directly in a web page. An empty one fetches
        // share data from the server for that item's shareType. Positions past the end of the
        // list, or a null list, are ignored.
        var shares: MutableList<MineInfoResponse.DatasBean.MenuBean.ShareBean>? = null
        if (mDatas != null && mDatas!!.menu != null) {
            shares = mDatas!!.menu!!.share
        }
        if (shares != null && shares.size > position) {
            val url = "" + shares[position].linkUrl
            if (url == "") {
                val shareType = shares[position].shareType
                requestShareInfo(shareType)
            } else {
                IntentNavigator.instance.startDoWebViewActivity(activity, url)
            }
        }
    }

    /**
     * 请求分享数据
     */
    private fun requestShareInfo(shareType: String) {
        // Uses the same request envelope as requestUserInfo, adding the share type, and calls the
        // share endpoint with infShareStKey.
        val request = MineSTRequest(mOpenId, shareType)
        val base = BaseRequest(request)
        val json = Gson().toJson(base)
        val apiService = ApiHttpClient.getInstance().getApiService()
        apiService.getMineSTInfoData(AppConfig.accessor.infShareStKey, json)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<MineSTResponse>() {
                    override fun onReqSuccess(result: MineSTResponse) {
                        if (result.ret == "ok") {
                            if (result.datas != null) {
                                val url = "" + result.datas!!.url  //分享链接
                                // An empty share link shows a toast instead of sharing. Types
                                // weixin, qq and weixintmline get the retry message, and any other
                                // type, such as qrcode, gets the message that the QR code is still
                                // being generated.
                                if (url == "") {
                                    var msg = "正在生成收徒二维码，请稍后重新分享"
                                    if (shareType == "weixin" || shareType == "qq"
                                            || shareType == "weixintmline") {
                                        msg = "获取分享参数失败，请重新分享"
                                    }
                                    ToastUtils.showToast(msg)
                                } else {
                                    shareContent(shareType, result.datas!!)
                                }
                            }
                        } else {
                            ToastUtils.showToast(result.return_msg.toString())
                        }
                    }

                    // Network failures of the share request are ignored with no message or log.
                    override fun onReqFailed(errMsg: String?) {
                    }

                    override fun onReqComplete() {}
                })
    }


    /**
     * 分享
     */
    private fun shareContent(shareType: String, datas: MineSTResponse.DatasBean) {
        // Dispatches on the server's share type: weixin, qq, weixintmline and qrcode each have a
        // branch, and any other value does nothing. Any exception raised while sharing is caught
        // below and shown as a toast.
        try {
            val title = datas.title + ""   //分享标题
            val text = datas.text + ""     //分享文案
            val url = datas.url + ""       //分享链接
            val pic = datas.pic + ""       //分享图片

            when (shareType) {
                "weixin" -> {//微信好友
                    // When ClipboardUtils.hasSavedAccount() is true, the saved primary and
                    // secondary values are written into WechatSp before the ShareHelper call;
                    // otherwise the system text share is used.
                    if (ClipboardUtils.hasSavedAccount()) {//分身
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key",
                                ClipboardUtils.getSavedPrimaryAccount())
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key",
                                ClipboardUtils.getSavedSecondaryAccount())

                        ShareHelper.instance.shareWebpageToWeChat(url, title, text, pic)
                    } else {//主版本
                        // Shares plain text built from the title and link; for title T and link U
                        // the text is T。查看详情>>>\nU.
                        AndroidJsUtils(context, activity, true).onNewShareSysemText(title + "。查看详情>>>\n" + url)
                    }
                }
                "qq" -> {//QQ好友
                    if (ClipboardUtils.hasSavedAccount()) {//分身
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key",
                                ClipboardUtils.getSavedPrimaryAccount())
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key",
                                ClipboardUtils.getSavedSecondaryAccount())

                        // The QQ listener only logs completion, cancel or error; the user gets no
                        // feedback from this code.
                        ShareHelper.instance.shareToQQ(activity, title, text, url, pic,
                                object : IUiListener {
                                    override fun onComplete(response: Any?) {
                                        mPrint(this@MineFragment, TAG, "分享QQ成功")
                                    }

                                    override fun onCancel() {
                                        mPrint(this@MineFragment, TAG, "分享QQ取消")
                                    }

                                    override fun onError(error: UiError?) {
                                        mPrint(this@MineFragment, TAG,
                                                "分享QQ失败:" + error?.errorMessage)
                                    }

                                })
                    } else {//主版本
                        AndroidJsUtils(context, activity, true).onNewShareSysemText(title + "。查看详情>>>\n" + url)
                    }
                }
                "weixintmline" -> {//朋友圈
                    if (ClipboardUtils.hasSavedAccount()) {//分身
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key",
                                ClipboardUtils.getSavedPrimaryAccount())
                        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key",
                                ClipboardUtils.getSavedSecondaryAccount())
                        ShareHelper.instance.shareWebpageToWeChatTimeline(url, title, text, pic)
                    } else {//主版本
                        AndroidJsUtils(context, activity, true).onNewShareSysemText(title + "。查看详情>>>\n" + url)
                    }
                }
                "qrcode" -> {//收徒二维码
                    // Unlike the other branches, the qrcode branch writes both WechatSp values
                    // before checking hasSavedAccount, so they are written in both cases.
                    WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key",
                            ClipboardUtils.getSavedPrimaryAccount())
                    WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key",
                            ClipboardUtils.getSavedSecondaryAccount())

                    // The tags wx, pyq and qq must match the when branches in onDialogResult
                    // below; a dialog item with any other tag does nothing.
                    val listDatas = ArrayList<ShareItem>()
                    listDatas.add(ShareItem("wx", R.drawable.share_wx, "微信"))
                    listDatas.add(ShareItem("pyq", R.drawable.share_pyq, "朋友圈"))
                    listDatas.add(ShareItem("qq", R.drawable.share_qq, "QQ"))
                    mPrint(this, TAG, "mDatas.pic = " + url)
                    if (ClipboardUtils.hasSavedAccount()) {//分身
                        ShareDialog(context, listDatas,
                                object : DialogInputCallback {
                                    override fun onDialogResult(dialog: Dialog, tag: String) {
                                        when (tag) {
                                            "wx" -> {
                                                // All three image shares in this dialog pass url,
                                                // not pic, as the image argument.
                                                ShareHelper.instance.shareImageToWechat(url)
                                            }
                                            "pyq" -> {
                                                ShareHelper.instance.shareImageToWechatTimeline(url)
                                            }
                                            "qq" -> {
                                                ShareHelper.instance.shareImageToQQ(activity, url,
                                                        object : IUiListener {
                                                            override fun onComplete(response: Any?) {}

                                                            override fun onCancel() {}

                                                            override fun onError(error: UiError?) {}
                                                        })
                                            }
                                        }
                                    }
                                })
                                .showDialog()
                    } else {//主版本
                        // Without a saved account the link is handed to AndroidJsUtils for an
                        // image share to WX only; there is no PYQ or QQ choice in this case.
                        AndroidJsUtils(context, activity, true).onNewShareImageJustToWX("" + url)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The toast shows the exception message after the "分享失败:" prefix.
            ToastUtils.showToast("分享失败:" + e.message)
        }
    }

    /**
     * 通用的图片加载
     */
    private fun loadImage(url: String, imageView: ImageView) {
        // Glide is given the application context, so these loads are not paused or cleared with
        // the fragment's lifecycle. asBitmap decodes each URL as a still bitmap, so animated
        // images show a single frame.
        Glide.with(MyApplication.mappContext)
                .asBitmap()
                .load(url)
                .into(imageView)
    }
}
