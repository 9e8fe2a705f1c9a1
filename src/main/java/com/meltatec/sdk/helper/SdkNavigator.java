/*
 * Launches the SDK's screens from static methods: each builds an explicit Intent for one activity,
 * adds the extras that screen is given, starts it and, for Activity callers, usually swaps in a
 * fade transition. Login routing reads the login UI type from SdkConfig, and payment routing reads
 * the H5 flag. The pay entry points convert public order info with OMBeanConverter first.
 * openCustomerService opens an external mail or view intent and then schedules
 * finishAllActivities() on the main thread.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.PlatformUtils;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import com.meltatec.sdk.ui.login.OMTouTiaoLoginActivity;
import com.meltatec.sdk.ui.pay.OMChooseWebActivity;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.pay.OMToutiaoCreateOrderActivity;
import com.meltatec.sdk.ui.pay.OMToutiaoPayAcvity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.meltatec.sdk.ui.person.OMQuestionActivity;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.person.OMWebViewActivity;
import com.meltatec.sdk.ui.widget.AceToast;

public class SdkNavigator {
    public static void openSubmitQuestion(Activity activity) {
        activity.startActivity(new Intent(activity, OMSubmitQuestionActivity.class));
        // The fade transition is applied right after startActivity, so it replaces the default
        // animation for this launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openLogin(Activity activity, boolean isChangeAccount) {
        // Delegates with isHideClose set to false.
        openLogin(activity, isChangeAccount, false);
    }

    public static void openPerson(Activity activity) {
        activity.startActivity(new Intent(activity, OMPersonActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public static void openTouTiaoLogin(Activity activity, String toutiaoToken) {
        Intent intent = new Intent(activity, OMTouTiaoLoginActivity.class);
        // The token and a fixed type tag go in as extras named toutiaoToken and toutiaoType.
        intent.putExtra("toutiaoToken", toutiaoToken);
        intent.putExtra("toutiaoType", "tou_tiao");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openPhoneRegister(Activity activity) {
        Intent intent = new Intent(activity, OMPhoneLoginActivity.class);
        // One activity serves both flows: the isLogin extra (false here, true in openPhoneLogin)
        // selects which one, and the request codes 2005 and 2007 let the caller tell the results
        // apart in onActivityResult.
        intent.putExtra("isLogin", false);
        activity.startActivityForResult(intent, 2005);
    }

    public static void openPhoneLogin(Activity activity) {
        Intent intent = new Intent(activity, OMPhoneLoginActivity.class);
        intent.putExtra("isLogin", true);
        activity.startActivityForResult(intent, 2007);
    }

    public static void openSetAccount(Activity activity) {
        // Started for a result with request code 2003, and without the fade transition that other
        // launches get.
        activity.startActivityForResult(new Intent(activity, OMSetAccountActivity.class), 2003);
    }

    /**
     * OMLoginActivity is the default, and OMAutoDeviceLoginActivity replaces it only when
     * getLoginUIType() returns DEVICEIDAUTO. The extras are added after that choice, so either target
     * receives them.
     */
    public static void openLogin(Activity activity, boolean isChangeAccount, boolean isHideClose) {

        Intent intent = new Intent(activity, OMLoginActivity.class);

        // The type is whatever SdkConfig last stored, for example from an earlier call to the
        // four-argument overload.
        if (SdkConfig.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            intent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }

        intent.putExtra("IS_CHANGE_ACCOUNT", isChangeAccount);
        intent.putExtra("IS_HIDE_CLOSE", isHideClose);
        activity.startActivity(intent);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openVerifiedUser(Context context) {
        // Takes a Context rather than an Activity, so no transition override is applied here, nor
        // in openModifyPassword or openAccountBind.
        context.startActivity(new Intent(context, OMVerifiedUserActivity.class));
    }

    public static void openMyQuestionList(Activity activity) {
        activity.startActivity(new Intent(activity, OMMyQuestionListActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openToutiaoCreateOrder(Activity activity, OMOrderInfo orderInfo) {
        // A null orderInfo yields a null payOrder, which is still put into the order extra.
        OMOrderBean payOrder = OMBeanConverter.toOMOrderBean(orderInfo);
        OMLog.log("发起头条支付下单");
        Intent intent = new Intent(activity, OMToutiaoCreateOrderActivity.class);
        // The converted bean goes under the order key, the same key openPay uses.
        intent.putExtra("order", payOrder);
        // payType carries the same tou_tiao tag that openTouTiaoLogin passes as toutiaoType.
        intent.putExtra("payType", "tou_tiao");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Routes the same way as the three-argument overload, but mLoginUIType goes to setLoginUIType() before
     * getLoginUIType() is checked; keep that order.
     */
    public static void openLogin(Activity activity, boolean isChangeAccount, boolean isHideClose, MLoginUIType mLoginUIType) {

        Intent intent = new Intent(activity, OMLoginActivity.class);

        // The type is stored in SdkConfig, so it also changes later routing by the three-argument
        // overload.
        SdkConfig.getInstance().setLoginUIType(mLoginUIType);

        if (SdkConfig.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            intent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }

        intent.putExtra("IS_CHANGE_ACCOUNT", isChangeAccount);
        intent.putExtra("IS_HIDE_CLOSE", isHideClose);
        activity.startActivity(intent);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openModifyPassword(Context context) {
        context.startActivity(new Intent(context, OMAccountModifyPasswdActivity.class));
    }

    public static void openQuestion(Activity activity) {
        activity.startActivity(new Intent(activity, OMQuestionActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openQuestionList(Activity activity, int typeId, String title) {
        Intent intent = new Intent(activity, OMQuestionListActivity.class);
        intent.putExtra("type_id", typeId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openMyQuestionInfo(Activity activity, int quesrtionId) {
        Intent intent = new Intent(activity, OMMyQuestionInfoActivity.class);
        intent.putExtra("question_id", quesrtionId);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openWebView(Activity activity, String url, String title, boolean isOpen) {
        Intent intent = new Intent(activity, OMWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        // isOpen is passed under the key use_action_bar.
        intent.putExtra("use_action_bar", isOpen);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openAccountBind(Context context) {
        context.startActivity(new Intent(context, OMAccountBindActivity.class));
    }

    /**
     * isH5Pay() picks the web chooser or the native one. Both receive the converted order under
     * the same order key.
     */
    public static void openPay(Activity activity, OMOrderInfo orderInfo) {
        OMOrderBean payOrder = OMBeanConverter.toOMOrderBean(orderInfo);
        // 获取是否使用H5支付状态
        if (SdkConfig.getInstance().isH5Pay()) {
            OMLog.log("发起Web选择支付");
            // 使用H5支付代码
            Intent intent = new Intent(activity, OMChooseWebActivity.class);
            intent.putExtra("order", payOrder);
            activity.startActivity(intent);
        } else {
            OMLog.log("发起选择支付");
            // 原本支付代码
            Intent intent = new Intent(activity, OMChoseActivity.class);
            intent.putExtra("order", payOrder);
            activity.startActivity(intent);
        }
        // The fade transition follows whichever branch ran.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openToutiaoPayVerify(Activity activity, MToutiaoOrderBean bean) {
        OMLog.log("发起头条支付验证");
        // The Toutiao order bean is passed whole under toutiaoOrder, without the conversion that
        // openToutiaoCreateOrder applies to its order info.
        Intent intent = new Intent(activity, OMToutiaoPayAcvity.class);
        intent.putExtra("toutiaoOrder", bean);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openCustomerService(final Activity activity, String type) {

        // type is used as the AppConfig key, so the link is whatever string is configured under
        // that name.
        final String link = AppConfig.readStringConfig(type);

        // finishAllActivities() runs on the main thread after this delay. It is 3000 ms by default and drops to
        // 1000 ms once an Activity has been started.
        long delayTime = 3000;

        try {
            // The email branch runs only for the emailCustomerService key with a non-empty link;
            // any other type, or an empty email link, falls through to the view branch.
            if (type.equals("emailCustomerService") && !link.isEmpty()) {
                try {
                    // Prefixing mailto: and using ACTION_SENDTO targets only apps that handle mail
                    // addresses.
                    Uri email = Uri.parse("mailto:" + link);
                    Intent it = new Intent(Intent.ACTION_SENDTO, email);
                    activity.startActivity(it);
                    delayTime = 1000;
                } catch (ActivityNotFoundException e) {
                    AceToast.show(link);
                }
            } else {
                Uri uri;
                if (type.equals("facebookCustomerService") && !link.isEmpty()) {
                    // For the facebookCustomerService key, PlatformUtils turns the configured link
                    // into the page URL that is opened.
                    String facebookLink = PlatformUtils.getFacebookPageURL(activity.getApplicationContext(), link);
                    OMLog.log("facebookLink:" + facebookLink);
                    uri = Uri.parse(facebookLink);
                } else {
                    uri = Uri.parse(link);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                // delayTime drops to 1000 only after startActivity returns, so a launch that
                // throws keeps the 3000 ms wait.
                delayTime = 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.log("open customer fail");
            AceToast.show(link);
        }

        // finishAllActivities() is scheduled on every path, whether or not an external app was
        // opened; for example, a successful email launch finishes them after 1000 ms and a failed
        // one after 3000 ms.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                MeltatecGameSdk.getInstance().finishAllActivities();
            }
        }, delayTime);
    }
}
