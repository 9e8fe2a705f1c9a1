/*
 * Personal-center screen that shows the stored user's id, nickname and real-name status, and
 * routes each menu row to another SDK screen. initViews binds every row, makes this activity their
 * single click handler and sets row visibility from SdkConfig switches. loadUserInfo refills the
 * user fields on every onStart, so changes made on screens opened from here appear when the user
 * returns. onClick drops rapid repeat taps, lets the back row through without a network check, and
 * then dispatches on the clicked view id. The user bean is read from SdkConfig each time it is
 * needed rather than kept in a field.
 */
package com.meltatec.sdk.ui.person;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

/**
 * 个人中心
 */
public class OMPersonActivity extends OMBaseActivity implements View.OnClickListener {


    /**
     * Filled from the stored user bean in loadUserInfo, and left as laid out when no user is
     * stored.
     */
    private TextView userIdText;
    private TextView userNameText;
    private LinearLayout backLayout;

    private LinearLayout accountChangeLayout;
    private LinearLayout verifiedUserLayout;
    private LinearLayout accountBandLayout;
    private LinearLayout modifyPasswdLayout;
    private LinearLayout playerFeedbackLayout;
    private RelativeLayout personTitleLayout;
    private TextView verifiedUserStatusText;

    private LinearLayout progressBarLayout;
    private LinearLayout contentLayout;
    private LinearLayout copyLayout;
    /**
     * Set to GONE on each load, and nothing in this activity makes it visible.
     */
    private View feedbackRedView;

    private void initViews() {
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        verifiedUserLayout = findViewById(ResourcesUtil.getViewId(this, "verified_user_layout"));
        accountBandLayout = findViewById(ResourcesUtil.getViewId(this, "account_band_layout"));
        accountChangeLayout = findViewById(ResourcesUtil.getViewId(this, "account_change_layout"));
        playerFeedbackLayout = findViewById(ResourcesUtil.getViewId(this, "player_feedback_layout"));
        modifyPasswdLayout = findViewById(ResourcesUtil.getViewId(this, "modify_passwd_layout"));
        copyLayout = findViewById(ResourcesUtil.getViewId(this, "copy_layout"));
        userIdText = findViewById(ResourcesUtil.getViewId(this, "user_id_text"));
        userNameText = findViewById(ResourcesUtil.getViewId(this, "user_name_text"));
        verifiedUserStatusText = findViewById(ResourcesUtil.getViewId(this, "verified_user_status_text"));
        personTitleLayout = findViewById(ResourcesUtil.getViewId(this, "person_title_layout"));
        feedbackRedView = findViewById(ResourcesUtil.getViewId(this, "feedback_red_view"));

        personTitleLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        accountChangeLayout.setOnClickListener(this);
        accountBandLayout.setOnClickListener(this);
        verifiedUserLayout.setOnClickListener(this);
        playerFeedbackLayout.setOnClickListener(this);
        modifyPasswdLayout.setOnClickListener(this);

        //如果认证开关开启则显示认证按钮
        if (SdkConfig.getInstance().isAntiAddiction()) {
            // Visibility is chosen only in initViews, so a change to the switch while this screen
            // is open takes effect only when the screen is recreated.
            verifiedUserLayout.setVisibility(View.VISIBLE);
        } else {
            verifiedUserLayout.setVisibility(View.GONE);
        }

        //如果登录方式是邀请码登录则隐藏账号切换
        if (SdkConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {
            // The invite-code login type hides account switching, and every other login type shows
            // it.
            accountChangeLayout.setVisibility(View.GONE);
        } else {
            accountChangeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    private void loadUserInfo() {
        // The spinner is shown and hidden again within this one synchronous call, because the user
        // data comes from local config with no request.
        showProgress();
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        if (userBean != null) {
            userIdText.setText(userBean.getUser_id());
            userNameText.setText(userBean.getNick_name());

            //账号用户才显示修改密码
            if (userBean.isAccount()) {
                // Only users for whom isAccount is true get the password row, and all other users
                // have it hidden.
                modifyPasswdLayout.setVisibility(View.VISIBLE);
            } else {
                modifyPasswdLayout.setVisibility(View.GONE);
            }

            //已经认证
            if (userBean.getAuthentication_status() == 1) {
                // A status of 1 selects the verified text, and any other value, for example 0,
                // selects the unverified text.
                verifiedUserStatusText.setText(ResourcesUtil.getStringId(this, "m_verified_tip3"));
            } else {
                verifiedUserStatusText.setText(ResourcesUtil.getStringId(this, "m_verified_tip4"));
            }
        }
        feedbackRedView.setVisibility(View.GONE);
        showContent();
    }

    @Override
    public void onClick(View v) {
        //重复按钮连续点击
        if (ClickUtils.isFastDoubleClick()) {
            // Checked before everything else, including the back row, so a second tap inside
            // ClickUtils' interval is dropped.
            OMLog.log("重复点击不处理");
            return;
        }

        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            // Handled before the network check so the screen can be closed while offline.
            finish();
            return;
        }

        //判断网络是否正常
        if (!isNetworkAvailable()) {
            OMLog.log("网络异常");
            // Without a network, every remaining row does nothing apart from writing this log
            // line.
            return;
        }

        if (v.getId() == ResourcesUtil.getViewId(this, "account_change_layout")) {//账号切换
            //如果当前用户状态为游客弹出账号绑定引导
            OMUserBean userBean = SdkConfig.getInstance().getUserBean();
            // A user for whom isYk is true gets a bind dialog instead of the login screen, and the
            // dialog's confirm callback opens the bind screen; null is passed for the second
            // callback. With no stored user, or any other user, login opens directly.
            if (userBean != null && userBean.isYk()) {
                OMLog.log("当前用户类型为游客");
                AceDialogHelper.showAccountBindDialog(this, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                        SdkNavigator.openAccountBind(OMPersonActivity.this);
                    }
                }, null);
            } else {
                SdkNavigator.openLogin(this, true);
            }
        } else if (v.getId() == ResourcesUtil.getViewId(this, "account_band_layout")) {//账号绑定
            SdkNavigator.openAccountBind(this);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "copy_layout")) {
            // Read again at click time so the copied id matches the current stored user.
            OMUserBean userBean = SdkConfig.getInstance().getUserBean();
            // Copies the user id to the system clipboard as plain text, then confirms with a
            // toast. With no stored user there is nothing to copy.
            if (userBean == null) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", userBean.getUser_id());
            clipboard.setPrimaryClip(clip);
            showToast(ResourcesUtil.getStringId(this, "m_copy_success"));
        } else if (v.getId() == ResourcesUtil.getViewId(this, "modify_passwd_layout")) {
            OMLog.log("修改密码");
            SdkNavigator.openModifyPassword(this);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "player_feedback_layout")) {//玩家反馈
            SdkNavigator.openQuestion(this);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verified_user_layout")) {//实名认证
            OMUserBean userBean = SdkConfig.getInstance().getUserBean();
            //判断是否已经认证
            if (userBean != null && userBean.getAuthentication_status() == 1) {
               // An already verified user (status 1) gets no response, so the verification screen
               // opens only for unverified users or when no user is stored.
               return;
            }
            SdkNavigator.openVerifiedUser(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_person"));
        // User info is not loaded here, because onStart runs right after onCreate and again each
        // time the screen returns.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the verification status and password row reflect
        // any change made elsewhere.
        loadUserInfo();
    }
}
