/*
 * Feedback hub that sends each menu row to another screen through SdkNavigator. initViews binds
 * six rows and makes this activity the click listener for all of them. onClick compares the
 * clicked view's id with each id resolved by name. The three category rows open the shared
 * question list screen with a numeric type (1 game, 2 pay, 3 account) and a localized title
 * string.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * 问题反馈页面
 */
public class OMQuestionActivity extends OMBaseActivity implements View.OnClickListener {

    //游戏问题
    private LinearLayout feedbackGameLayout;
    //充值问题
    private LinearLayout feedbackPayLayout;
    //账号问题
    private LinearLayout feedbackAccountLayout;
    //返回
    private LinearLayout backLayout;
    //我要反馈
    private LinearLayout submitQuestionLayout;
    //我的问题
    private LinearLayout myQuestionLayout;

    /**
     * Must run after setContentView, because each id is looked up by name in the inflated layout.
     */
    private void initViews() {
        feedbackGameLayout = findViewById(ResourcesUtil.getViewId(this, "feedback_game_layout"));
        feedbackPayLayout = findViewById(ResourcesUtil.getViewId(this, "feedback_pay_layout"));
        feedbackAccountLayout = findViewById(ResourcesUtil.getViewId(this, "feedback_account_layout"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        submitQuestionLayout = findViewById(ResourcesUtil.getViewId(this, "submit_question_layout"));
        myQuestionLayout = findViewById(ResourcesUtil.getViewId(this, "my_question_layout"));

        submitQuestionLayout.setOnClickListener(this);
        myQuestionLayout.setOnClickListener(this);
        feedbackGameLayout.setOnClickListener(this);
        feedbackPayLayout.setOnClickListener(this);
        feedbackAccountLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title resource is turned into text here, so the list screen receives a ready string
        // together with type 1.
        if (v.getId() == ResourcesUtil.getViewId(this, "feedback_game_layout")) {//游戏问题
            //跳转问题列表页面
            SdkNavigator.openQuestionList(this, 1, StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_game_question")));
        } else if (v.getId() == ResourcesUtil.getViewId(this, "feedback_pay_layout")) {//充值问题
            // Type 2 is paired with the pay-question title.
            SdkNavigator.openQuestionList(this, 2, StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_pay_question")));
        }if (v.getId() == ResourcesUtil.getViewId(this, "feedback_account_layout")) {//账号问题
            // Type 3 is paired with the account-question title, and the remaining rows continue
            // the checks from this one.
            SdkNavigator.openQuestionList(this, 3, StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_account_question")));
        } else if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {//返回
            // Uses the standard back handling, so this screen closes and the previous one shows
            // again.
            onBackPressed();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "submit_question_layout")) {//我要反馈
            // Opens the form for writing a new question, as opposed to the category lists above.
            SdkNavigator.openSubmitQuestion(this);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "my_question_layout")) {//我的问题
            //跳转我的问题列表
            SdkNavigator.openMyQuestionList(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_question"));
        initViews();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
