/*
 * Shows a red-packet reward screen as an activity whose texts and actions depend on the "type"
 * string extra read when the view is set up. A tap on the unopened packet plays a short pulse, and
 * only when that pulse ends does the type pick the next step: a POST that opens a packet on the
 * app server, a jump to a stored web page, a share event on the EventBus, or nothing. A successful
 * server reply hides the unopened layer, shows the result layer with the profit, and pops that
 * layer in with a bounce. The dialogType field is set once in onInitView and read by every branch,
 * so it must be set before any click arrives.
 */
package com.gardarel.llkx.activity.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.wrapper.ShareEvent;
import com.gardarel.llkx.net.AppUrl;
import com.gardarel.llkx.net.request.GuideOpenRedPackageRequest;
import com.gardarel.llkx.net.response.GuideNewUserResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.SharedPrefsUtils;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.greenrobot.eventbus.EventBus;

public final class NewUserRewardDialog extends BaseActivity implements View.OnClickListener {
   /**
    * Log tag passed to each mPrint call in this class, taken from the class's simple name.
    */
   private final String TAG = NewUserRewardDialog.class.getSimpleName();
   /**
    * Holds the intent's "type" extra and is assigned only in onInitView. If the extra is absent it
    * stays null, and each switch on it then throws NullPointerException, because a switch on a
    * String calls hashCode on it.
    */
   private String dialogType;

   @Override
   protected int onInflaterLayout() {
      return R.layout.dialog_activity_new_user_reward;
   }

   @Override
   protected void onInitData() {
   }

   @Override
   protected void onInitView() {
      // The type is read before setupViewsByType runs, because that method switches on it at once.
      this.dialogType = this.getIntent().getStringExtra("type");
      this.setupViewsByType();
   }

   // Sets the texts and the close button of the unopened packet by the dialog type
   private final void setupViewsByType() {
      // Only the listed type strings get their own texts. Any other non-null value falls to the
      // default branch, which sets a generic title and a visible close image. Only "xrhb" hides
      // the close image, so for that type the unopened layer shows no close control.
      switch(this.dialogType) {
      case "fxst_suc": {
         TextView titleView = (TextView)this.findViewById(R.id.dialog_new_user_kai_title_type);
         titleView.setText((CharSequence)"成功分享收徒");
         TextView moneyTitleView = (TextView)this.findViewById(R.id.dialog_new_user_get_money_title);
         moneyTitleView.setText((CharSequence)"收徒红包");
         ImageView closeImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
         closeImg.setVisibility(View.VISIBLE);
         break;
      }
      case "fxst": {
         TextView titleView = (TextView)this.findViewById(R.id.dialog_new_user_kai_title_type);
         titleView.setText((CharSequence)"获得一个收徒红包");
         ImageView closeImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
         closeImg.setVisibility(View.VISIBLE);
         break;
      }
      case "fxwz": {
         TextView titleView = (TextView)this.findViewById(R.id.dialog_new_user_kai_title_type);
         titleView.setText((CharSequence)"获得一个文章分享红包");
         TextView bottomView = (TextView)this.findViewById(R.id.dialog_new_user_kai_bottom);
         bottomView.setText((CharSequence)"分享文章即可获得");
         ImageView closeImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
         closeImg.setVisibility(View.VISIBLE);
         break;
      }
      case "xrhb": {
         TextView titleView = (TextView)this.findViewById(R.id.dialog_new_user_kai_title_type);
         titleView.setText((CharSequence)"获得一个新人红包");
         ImageView closeImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
         closeImg.setVisibility(View.GONE);
         break;
      }
      case "fxwz_suc": {
         TextView titleView = (TextView)this.findViewById(R.id.dialog_new_user_kai_title_type);
         titleView.setText((CharSequence)"成功分享文章");
         TextView moneyTitleView = (TextView)this.findViewById(R.id.dialog_new_user_get_money_title);
         moneyTitleView.setText((CharSequence)"文章红包");
         ImageView closeImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
         closeImg.setVisibility(View.VISIBLE);
         break;
      }
      default: {
         TextView titleView = (TextView)this.findViewById(R.id.dialog_new_user_kai_title_type);
         titleView.setText((CharSequence)"获得一个红包");
         ImageView closeImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
         closeImg.setVisibility(View.VISIBLE);
         break;
      }
      }

      // All four clickable views share this activity as their listener, and onClick tells them
      // apart by view id. The close image is looked up again here so that its listener is set
      // whichever branch ran above.
      View.OnClickListener listener = this;
      ImageView openImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_img);
      openImg.setOnClickListener(listener);
      Button lookMoneyBtn = (Button)this.findViewById(R.id.dialog_new_user_look_money_btn);
      lookMoneyBtn.setOnClickListener(listener);
      ImageView getMoneyCloseImg = (ImageView)this.findViewById(R.id.dialog_new_user_get_money_close_img);
      getMoneyCloseImg.setOnClickListener(listener);
      ImageView kaiCloseImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_close_img);
      kaiCloseImg.setOnClickListener(listener);
   }

   /**
    * Pulses the unopened packet image from scale 1.0 to 1.1 and back on both axes over 500 ms. The
    * type-specific step runs from onAnimationEnd, so it starts only after the pulse. Each tap
    * starts a new set, so two taps give two end callbacks and two dispatches.
    */
   private final void playOpenAnimation() {
      this.mPrint(this, this.TAG, "开红包::动画::开始");
      ImageView openImg = (ImageView)this.findViewById(R.id.dialog_new_user_kai_img);
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(openImg, "scaleX", new float[]{1.0F, 1.1F, 1.0F});
      ImageView openImgY = (ImageView)this.findViewById(R.id.dialog_new_user_kai_img);
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(openImgY, "scaleY", new float[]{1.0F, 1.1F, 1.0F});
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(new Animator[]{(Animator)scaleXAnimator, (Animator)scaleYAnimator});
      animatorSet.setDuration(500L);
      animatorSet.addListener((Animator.AnimatorListener)(new Animator.AnimatorListener() {
         @Override
         public void onAnimationCancel(Animator animator) {
         }

         @Override
         public void onAnimationEnd(Animator animator) {
            // By the Animator contract, onAnimationEnd also fires after a cancel, so the dispatch
            // below runs in that case too.
            String type = NewUserRewardDialog.this.dialogType;
            // For "fxst_suc" and for any unlisted type nothing happens here, so the unopened layer
            // stays on screen until a close image is tapped.
            switch(type) {
            case "fxst_suc":
               break;
            case "fxst":
               NewUserRewardDialog.this.openMoneyPage();
               break;
            case "fxwz":
               NewUserRewardDialog.this.shareArticleAndFinish();
               break;
            case "xrhb":
               NewUserRewardDialog.this.openNewUserPacket();
               break;
            case "fxwz_suc":
               NewUserRewardDialog.this.openArticleSharePacket();
               break;
            default:
               break;
            }
         }

         @Override
         public void onAnimationRepeat(Animator animator) {
         }

         @Override
         public void onAnimationStart(Animator animator) {
         }
      }));
      animatorSet.start();
   }

   /**
    * Asks the server to open the "xrhb" packet for the current user name. On an ok reply that
    * carries data, it switches the views to the result state. An error, a cancel or a reply not
    * marked ok is only logged or ignored, so the unopened layer stays and another tap repeats the
    * request.
    */
   private final void openNewUserPacket() {
      GuideOpenRedPackageRequest request = new GuideOpenRedPackageRequest("xrhb", AppInfoUtils.instance.getUserName());
      BaseRequest baseRequest = new BaseRequest(request);
      // The request is wrapped in BaseRequest and serialised with Gson, and that JSON string is
      // sent as the jdata form field.
      String json = (new Gson()).toJson(baseRequest);
      // The logged string is for reading only. The request actually sent is the POST built below,
      // whose opttype value comes from AppConfig.
      this.mPrint(this, this.TAG, ("开新手红包url = " + AppUrl.APP_URL + "?optttype=OPEN_RED_PACKET&jdata=" + json));
      RequestParams params = new RequestParams(AppUrl.APP_URL);
      // The header name and value both come from AppConfig.accessor, and this method sets no other
      // header.
      params.setHeader(AppConfig.accessor.getHeaderKey(), AppConfig.accessor.getHeaderValue());
      params.addBodyParameter("opttype", AppConfig.accessor.getOpenRedPacketKey());
      params.addBodyParameter("jdata", json);
      // xUtils posts asynchronously, so this method returns before any callback runs.
      x.http().post(params, new Callback.CommonCallback<String>() {
         @Override
         public void onCancelled(Callback.CancelledException cancelledException) {
         }

         @Override
         public void onError(Throwable throwable, boolean isOnCallback) {
            // Only the throwable's message is logged, and a null throwable logs the text null.
            mPrint(NewUserRewardDialog.this, NewUserRewardDialog.this.TAG, ("开红包返回失败 ex = " + (throwable != null ? throwable.getMessage() : null)));
         }

         @Override
         public void onFinished() {
         }

         @Override
         public void onSuccess(String result) {
            mPrint(NewUserRewardDialog.this, NewUserRewardDialog.this.TAG, ("开红包返回 result = " + result));
            // Gson returns null for a null or empty result string, and the guard below treats that
            // like a failed reply. Malformed JSON instead throws JsonSyntaxException inside
            // onSuccess.
            GuideNewUserResponse response = (GuideNewUserResponse)(new Gson()).fromJson(result, GuideNewUserResponse.class);
            // All three checks must pass: a parsed object, ret exactly equal to "ok", and non-null
            // data. The comparison is written so that a null ret simply fails.
            if(response != null && "ok".equals(response.getRet()) && response.getDatas() != null) {
               FrameLayout kaiBg = (FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_kai_bg);
               // The unopened layer is hidden before the result layer is shown, so only the result
               // layer is visible after success.
               kaiBg.setVisibility(View.GONE);
               FrameLayout getMoneyBg = (FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_bg);
               getMoneyBg.setVisibility(View.VISIBLE);
               String type = NewUserRewardDialog.this.dialogType;
               Button lookMoneyBtn;
               // Every listed type gets the same button text, and an unlisted type keeps whatever
               // text the layout gives the button.
               switch(type) {
               case "fxst_suc":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "fxst":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "fxwz":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "xrhb":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "fxwz_suc":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               default:
                  break;
               }

               TextView moneyText = (TextView)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_text);
               GuideNewUserResponse.DatasBean datas = response.getDatas();
               // The profit is appended after the yuan sign, so a profit of 0.88 shows as "¥0.88".
               // If getProfit returns null, the text reads "¥null".
               moneyText.setText((CharSequence)("¥" + datas.getProfit()));
               // The result layer grows from 70% to full size on both axes over 800 ms. The
               // BounceInterpolator makes it reach full size with a few bounces rather than a
               // smooth stop.
               ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat((FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_bg), "scaleX", new float[]{0.7F, 1.0F});
               ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat((FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_bg), "scaleY", new float[]{0.7F, 1.0F});
               AnimatorSet animatorSet = new AnimatorSet();
               animatorSet.playTogether(new Animator[]{(Animator)scaleXAnimator, (Animator)scaleYAnimator});
               animatorSet.setDuration(800L);
               animatorSet.setInterpolator(new BounceInterpolator());
               animatorSet.start();
            }
         }
      });
   }

   private final void openMoneyPage() {
      // Reads the URL saved under the key from AppConfig, defaulting to an empty string. An empty
      // value just closes the dialog; any other value is handed to the navigator together with
      // this activity.
      String stUrl = SharedPrefsUtils.getString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getBottomTabShoutuUrlKey(), "");
      if("".equals(stUrl)) {
         this.finish();
      } else {
         IntentNavigator.instance.startDoWebViewAndFinish(this, stUrl);
      }

   }

   private final void shareArticleAndFinish() {
      // The share itself is left to whatever subscribes to ShareEvent. This screen only posts the
      // event with type "fxwz" and then closes.
      EventBus.getDefault().post(new ShareEvent("fxwz"));
      this.finish();
   }

   /**
    * Follows the same flow as openNewUserPacket but for the "fxwz" packet. A successful reply also
    * sets the application-wide guide-article value to 1 before the views change.
    */
   private final void openArticleSharePacket() {
      GuideOpenRedPackageRequest request = new GuideOpenRedPackageRequest("fxwz", AppInfoUtils.instance.getUserName());
      BaseRequest baseRequest = new BaseRequest(request);
      String json = (new Gson()).toJson(baseRequest);
      this.mPrint(this, this.TAG, ("开分享文章红包url = " + AppUrl.APP_URL + "?optttype=OPEN_RED_PACKET&jdata=" + json));
      RequestParams params = new RequestParams(AppUrl.APP_URL);
      params.setHeader(AppConfig.accessor.getHeaderKey(), AppConfig.accessor.getHeaderValue());
      params.addBodyParameter("opttype", AppConfig.accessor.getOpenRedPacketKey());
      params.addBodyParameter("jdata", json);
      x.http().post(params, new Callback.CommonCallback<String>() {
         @Override
         public void onCancelled(Callback.CancelledException cancelledException) {
         }

         @Override
         public void onError(Throwable throwable, boolean isOnCallback) {
            mPrint(NewUserRewardDialog.this, NewUserRewardDialog.this.TAG, ("开红包返回失败 ex = " + (throwable != null ? throwable.getMessage() : null)));
         }

         @Override
         public void onFinished() {
         }

         @Override
         public void onSuccess(String result) {
            mPrint(NewUserRewardDialog.this, NewUserRewardDialog.this.TAG, ("开红包返回 result = " + result));
            GuideNewUserResponse response = (GuideNewUserResponse)(new Gson()).fromJson(result, GuideNewUserResponse.class);
            if(response != null && "ok".equals(response.getRet()) && response.getDatas() != null) {
               // This value is set only on this path; the success path of the new-user packet
               // leaves it unchanged.
               MyApplication.Companion.setMGuideArtInfo(1);
               FrameLayout kaiBg = (FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_kai_bg);
               kaiBg.setVisibility(View.GONE);
               FrameLayout getMoneyBg = (FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_bg);
               getMoneyBg.setVisibility(View.VISIBLE);
               String type = NewUserRewardDialog.this.dialogType;
               Button lookMoneyBtn;
               switch(type) {
               case "fxst_suc":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "fxst":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "fxwz":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "xrhb":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               case "fxwz_suc":
                  lookMoneyBtn = (Button)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_look_money_btn);
                  lookMoneyBtn.setText((CharSequence)"查看余额");
                  break;
               default:
                  break;
               }

               TextView moneyText = (TextView)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_text);
               GuideNewUserResponse.DatasBean datas = response.getDatas();
               moneyText.setText((CharSequence)("¥" + datas.getProfit()));
               ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat((FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_bg), "scaleX", new float[]{0.7F, 1.0F});
               ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat((FrameLayout)NewUserRewardDialog.this.findViewById(R.id.dialog_new_user_get_money_bg), "scaleY", new float[]{0.7F, 1.0F});
               AnimatorSet animatorSet = new AnimatorSet();
               animatorSet.playTogether(new Animator[]{(Animator)scaleXAnimator, (Animator)scaleYAnimator});
               animatorSet.setDuration(800L);
               animatorSet.setInterpolator(new BounceInterpolator());
               animatorSet.start();
            }
         }
      });
   }

   @Override
   public boolean isSupportSwipeBack() {
      // Returning false opts this screen out of the swipe-back behaviour that the base class asks
      // about.
      return false;
   }

   @Override
   public void onClick(View view) {
      // A null view leaves viewId null, so no branch below matches and the click is ignored.
      Integer viewId;
      if(view != null) {
         viewId = Integer.valueOf(view.getId());
      } else {
         viewId = null;
      }

      if(viewId != null && viewId.intValue() == R.id.dialog_new_user_kai_img) {
         // The open image only starts the pulse; the real action waits for the animation's end
         // callback.
         this.playOpenAnimation();
      } else if(viewId != null && viewId.intValue() == R.id.dialog_new_user_look_money_btn) {
         String type = this.dialogType;
         // For every listed type except "fxwz", the look-money button starts the main activity
         // with "4" and false. For "fxwz" and for unlisted types it does nothing, and no branch
         // here calls finish.
         switch(type) {
         case "fxst_suc":
            IntentNavigator.instance.startMainActivityWithBtn((Activity)this, "4", false);
            break;
         case "fxst":
            IntentNavigator.instance.startMainActivityWithBtn((Activity)this, "4", false);
            break;
         case "fxwz":
            break;
         case "xrhb":
            IntentNavigator.instance.startMainActivityWithBtn((Activity)this, "4", false);
            break;
         case "fxwz_suc":
            IntentNavigator.instance.startMainActivityWithBtn((Activity)this, "4", false);
            break;
         default:
            break;
         }
      } else if(viewId != null && viewId.intValue() == R.id.dialog_new_user_get_money_close_img) {
         // Both close images end the activity directly, without any server call.
         this.finish();
      } else if(viewId != null && viewId.intValue() == R.id.dialog_new_user_kai_close_img) {
         this.finish();
      }

   }

   @Override
   protected void onDestroy() {
      // The base class runs its teardown first, and the log line is written afterwards.
      super.onDestroy();
      this.mPrint(this, this.TAG, "开红包页面::onDestroy");
   }

   @Override
   public void finish() {
      // Logs after the base finish runs. Each path in this class that calls finish, whether from
      // the close images, the empty saved URL or the article share, passes through this method.
      super.finish();
      this.mPrint(this, this.TAG, "开红包页面::finish");
   }
}
