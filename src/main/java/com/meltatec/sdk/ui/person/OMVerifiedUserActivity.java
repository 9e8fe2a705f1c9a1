/*
 * Collects a name and an identity number, checks them locally and sends them to the server. When
 * the server accepts, it marks the current user in SdkConfig as verified and closes. The canBack
 * extra controls both the visible back button and isBackEnabled. onClick passes every tap except
 * back through a network check and a double-click guard.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * Real-name form of a logged-in user. With canBack false (the anti-addiction prompt) neither the
 * back key nor a back button leaves it; only a successful verification closes it.
 */
public class OMVerifiedUserActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; it defaults to true when the extra is absent, so an ordinary launch
     * can be left.
     */
    private boolean canBack;
    private EditText nameEditText;
    private EditText cardNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_verified_user"));
        canBack = getIntent().getBooleanExtra("canBack", true);
        nameEditText = findViewById(ResourcesUtil.getViewId(this, "verify_name_edittext"));
        cardNumberEditText = findViewById(ResourcesUtil.getViewId(this, "verify_card_number_edittext"));
        View backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        // Hidden when canBack is false, so the back button's click path cannot be tapped then.
        backLayout.setVisibility(canBack ? View.VISIBLE : View.GONE);
        backLayout.setOnClickListener(this);
        nameEditText.setOnClickListener(this);
        cardNumberEditText.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "verified_submit_button")).setOnClickListener(this);
    }

    @Override
    protected boolean isBackEnabled() {
        return canBack;
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the network and double-click checks, so a screen that allows
        // leaving can be left even offline.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
            return;
        }
        // Offline, every other tap is dropped with only a log line, including the taps that open
        // the input dialogs.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        // A tap too soon after the previous one is ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == ResourcesUtil.getViewId(this, "verified_submit_button")) {
            submitVerify();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verify_name_edittext")) {
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_verified_card_name_hint")), nameEditText.getText().toString());
        } else if (v.getId() == ResourcesUtil.getViewId(this, "verify_card_number_edittext")) {
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_verified_card_number_hint")), cardNumberEditText.getText().toString());
        }
    }

    /**
     * The same checks as the login screens' verify form: empty name, empty number, a length other
     * than 15 or 18, then the format for that length. The text is not trimmed.
     */
    private void submitVerify() {
        final String name = nameEditText.getText().toString();
        final String cardNumber = cardNumberEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip1"));
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip2"));
            return;
        }
        // Length picks the check: 15 characters go to isIDCard15 and 18 to isIDCard18. Any other
        // length, such as 17, is invalid without running either.
        boolean valid = cardNumber.length() == 15 ? RegexUtils.isIDCard15(cardNumber)
                : cardNumber.length() == 18 && RegexUtils.isIDCard18(cardNumber);
        if (!valid) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_tip16"));
            return;
        }
        OMDataManager.getInstance().verifyPerson(cardNumber, name, new OMHttpResponseCallback<OMVerifiedBean>() {
            @Override
            public void onSuccess(OMVerifiedBean bean) {
                // Only code 1 counts as success; any other code keeps the form open and shows a
                // general failure toast.
                if (bean.getCode() == 1) {
                    OMLog.log("real-name verification done");
                    // Updates the in-memory user bean, so later reads of it see the user as
                    // verified and get the age status without another request.
                    SdkConfig.getInstance().getUserBean().setAuthentication_status(1);
                    SdkConfig.getInstance().getUserBean().setAge_status(bean.getData().isAgeStatus());
                    showToast(ResourcesUtil.getStringId(OMVerifiedUserActivity.this, "m_verified_user_success"));
                    finish();
                } else {
                    showToast(ResourcesUtil.getStringId(OMVerifiedUserActivity.this, "m_verified_tip6"));
                }
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("real-name verification failed:" + code);
                // The server's own message is used as the toast text.
                showToast(message);
            }
        });
    }
}
