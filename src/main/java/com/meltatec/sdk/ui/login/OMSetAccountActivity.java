/*
 * Screen where the current user sets an email and password, both entered through input dialogs.
 * onClick handles Back first, then drops taps when offline or too quick, and routes the rest.
 * submit() validates locally, then calls OMDataManager.ykSetAccount with the stored user's id. On
 * success the reply's user replaces the one in SdkConfig, a toast is shown and the result is set
 * before closing. On failure only a toast is shown.
 */
package com.meltatec.sdk.ui.login;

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
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * A guest sets an email account (request 2003). On success the user from the reply is stored and
 * the result is 2004; the caller reads the user from SdkConfig.
 */
public class OMSetAccountActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Both fields are filled through showInputDialog, whose OK button writes the text back by the
     * field's view id.
     */
    private EditText emailEditText;
    private EditText passwdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_set_account"));
        emailEditText = findViewById(ResourcesUtil.getViewId(this, "set_account_email_edittext"));
        passwdEditText = findViewById(ResourcesUtil.getViewId(this, "set_account_passwd_edittext"));
        emailEditText.setOnClickListener(this);
        passwdEditText.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "set_account_submit_button")).setOnClickListener(this);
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
        // While offline, every other tap is dropped with only a log line and no toast.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == ResourcesUtil.getViewId(this, "set_account_submit_button")) {
            submit();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "set_account_email_edittext")) {
            // Each dialog gets an input type matching its field (email address or password) and
            // starts with the field's current text.
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), emailEditText.getText().toString());
        } else if (v.getId() == ResourcesUtil.getViewId(this, "set_account_passwd_edittext")) {
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint")), passwdEditText.getText().toString());
        }
    }

    /**
     * The same checks, in the same order, as the login screens' register form.
     */
    private void submit() {
        // Values are trimmed, so spaces-only input counts as empty and surrounding spaces are not
        // sent.
        String email = emailEditText.getText().toString().trim();
        String passwd = passwdEditText.getText().toString().trim();
        // Only the first failing check shows its toast. For example, email "abc" with an empty
        // password shows tip2, not the format tip3, because emptiness is checked before format.
        if (TextUtils.isEmpty(email)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            return;
        }
        if (!RegexUtils.checkPasswdLength(passwd)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            // Only the password is cleared on a length failure; the email stays for the next try.
            passwdEditText.setText("");
            return;
        }
        // Requires a user already stored in SdkConfig; its id says which account receives the
        // email.
        String userId = SdkConfig.getInstance().getUserBean().getUser_id();
        OMDataManager.getInstance().ykSetAccount(userId, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean bean) {
                // Stored before setResult(2004) and finish(), so the caller finds the new user in
                // SdkConfig when it handles the result.
                SdkConfig.getInstance().setUserBean(bean.getData());
                showToast(ResourcesUtil.getStringId(OMSetAccountActivity.this, "m_set_account_success"));
                setResult(2004);
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                // No result is set on failure, and the screen stays open for another try.
                OMLog.log("set account failed:" + code);
                showToast(ResourcesUtil.getStringId(OMSetAccountActivity.this, "m_set_account_fail"));
            }
        });
    }
}
