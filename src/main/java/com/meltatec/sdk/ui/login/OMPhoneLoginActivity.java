/*
 * Screen for a phone number and an SMS code, both entered through input dialogs. The intent extra
 * isLogin chooses the mode, and in bind mode the title and button text change. sendCode() asks the
 * server to text a code to the number. submit() sends only the code, either to loginByPhone or to
 * bindUser. One shared callback then stores the user, sets the mode's result and closes the
 * screen, or on failure shows the mode's toast and stays open.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * Phone number and SMS code. With isLogin the code logs in (request 2007, result 2008); without it
 * the phone is linked to the current user (request 2005, result 2006). Either way the user from
 * the reply is stored before the result is set, because the callers read it from SdkConfig.
 */
public class OMPhoneLoginActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. A missing extra gives false, so the screen opens in bind mode unless
     * the caller passes true.
     */
    private boolean isLogin;
    private EditText phoneEditText;
    private EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_phone_login"));
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        phoneEditText = findViewById(ResourcesUtil.getViewId(this, "phone_edittext"));
        codeEditText = findViewById(ResourcesUtil.getViewId(this, "phone_code_edittext"));
        TextView titleText = findViewById(ResourcesUtil.getViewId(this, "title_text"));
        Button submitButton = findViewById(ResourcesUtil.getViewId(this, "phone_submit_button"));
        // Login mode keeps the layout's own title and button text; only bind mode replaces them.
        if (!isLogin) {
            titleText.setText(ResourcesUtil.getStringId(this, "m_phone_bind_title"));
            submitButton.setText(ResourcesUtil.getStringId(this, "m_phone_bind"));
        }
        phoneEditText.setOnClickListener(this);
        codeEditText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "send_code_button")).setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(this);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handled before the network and double-click checks, so leaving works offline and is
        // never throttled.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
            return;
        }
        // While offline, every other tap is dropped with only a log line; no toast tells the user
        // why.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == ResourcesUtil.getViewId(this, "send_code_button")) {
            sendCode();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "phone_submit_button")) {
            submit();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "phone_edittext")) {
            // The phone dialog uses a phone keypad, and the code dialog uses a number keypad.
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_PHONE,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_phone_input_hint")), phoneEditText.getText().toString());
        } else if (v.getId() == ResourcesUtil.getViewId(this, "phone_code_edittext")) {
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_NUMBER,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_phone_code_input_hint")), codeEditText.getText().toString());
        }
    }

    private void sendCode() {
        String phone = phoneEditText.getText().toString().trim();
        // Only emptiness is checked here; the number's format is not checked before it is sent.
        if (TextUtils.isEmpty(phone)) {
            showToast(ResourcesUtil.getStringId(this, "m_phone_tip1"));
            return;
        }
        OMDataManager.getInstance().sendPhoneCode(phone, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onSuccess(OMCommonBean bean) {
                // Success only shows a toast. The send button stays enabled, and submit can be
                // pressed whether or not a code was requested.
                showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_phone_code_sent"));
            }

            @Override
            public void onFail(int code, String message) {
                showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_phone_code_fail"));
            }
        });
    }

    private void submit() {
        // Only the code field is read here; the phone field is sent with neither request.
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(ResourcesUtil.getStringId(this, "m_phone_tip2"));
            return;
        }
        // One callback serves both modes, and isLogin picks the result code and the failure toast.
        OMHttpResponseCallback<OMLoginUserBean> callback = new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean bean) {
                SdkConfig.getInstance().setUserBean(bean.getData());
                // For example, a successful login gives result 2008, and a successful bind gives
                // 2006. The failure path sets no result.
                setResult(isLogin ? 2008 : 2006);
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("phone request failed:" + code);
                showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, isLogin ? "m_login_fail_tip" : "m_bind_fail"));
            }
        };
        // Besides the code, loginByPhone also sends the real name and card number stored in
        // SdkConfig.
        if (isLogin) {
            // The server finds the phone by the code it sent to it.
            OMDataManager.getInstance().loginByPhone(SdkConfig.getInstance().getRealName(), SdkConfig.getInstance().getRealCard(), code, callback);
        } else {
            // Bind mode needs a user already stored in SdkConfig, because its id names the account
            // to link. The third argument is the literal "phone_code".
            OMDataManager.getInstance().bindUser(SdkConfig.getInstance().getUserBean().getUser_id(), code, "phone_code", callback);
        }
    }
}
