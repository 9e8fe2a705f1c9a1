/*
 * Screen with an old and a new password field, each filled through OMBaseActivity's input dialog,
 * plus a submit button. onClick handles Back first, then drops taps when offline or too quick, and
 * routes the rest. submit() checks the fields locally, then calls OMDataManager.modifyPasswd. On
 * success the reply's user data goes into SdkConfig, a toast is shown and the screen closes. On
 * failure only a toast is shown, and the screen stays open for another try.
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
 * Changes the account password; the user in the reply replaces the stored one.
 */
public class OMAccountModifyPasswdActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Text is entered through the dialog opened by a tap, whose OK button writes back into this
     * field by its view id.
     */
    private EditText oldPasswdEditText;
    private EditText newPasswdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view are looked up by resource name through ResourcesUtil, so these
        // strings must match the resource names exactly.
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_modify_passwd"));
        oldPasswdEditText = findViewById(ResourcesUtil.getViewId(this, "old_passwd_edittext"));
        newPasswdEditText = findViewById(ResourcesUtil.getViewId(this, "new_passwd_edittext"));
        oldPasswdEditText.setOnClickListener(this);
        newPasswdEditText.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "modify_passwd_submit_button")).setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(this);
    }

    @Override
    protected boolean isBackEnabled() {
        // Overrides the base class default (false), so the system Back key closes this screen like
        // back_layout does.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Back is tested before the network and double-click checks, so the screen can be left
        // while offline and is never throttled.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
            return;
        }
        // While offline, every other tap is ignored, including one that would only open an input
        // dialog. The only trace is a log line; the user sees no toast.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        // A second tap that ClickUtils counts as too fast is dropped, which keeps one press from
        // sending two requests.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == ResourcesUtil.getViewId(this, "modify_passwd_submit_button")) {
            submit();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "old_passwd_edittext")) {
            // Passing v.getId() makes the dialog's OK write into the field that was tapped. The
            // field's current text pre-fills the dialog.
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_modify_passwd_old_hint")), oldPasswdEditText.getText().toString());
        } else if (v.getId() == ResourcesUtil.getViewId(this, "new_passwd_edittext")) {
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_modify_passwd_new_hint")), newPasswdEditText.getText().toString());
        }
    }

    private void submit() {
        // Both values are trimmed, so a field with only spaces counts as empty, and surrounding
        // spaces are never sent.
        String passwd = oldPasswdEditText.getText().toString().trim();
        String passwdNew = newPasswdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(passwd)) {
            showToast(ResourcesUtil.getStringId(this, "m_modify_passwd_tip1"));
            return;
        }
        if (TextUtils.isEmpty(passwdNew)) {
            showToast(ResourcesUtil.getStringId(this, "m_modify_passwd_tip2"));
            return;
        }
        // The new password gets the length check the register form uses.
        if (!RegexUtils.checkPasswdLength(passwdNew)) {
            // Only the new password field is cleared on a length failure; the old password is kept
            // for the next try.
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            newPasswdEditText.setText("");
            return;
        }
        // Both the old and the new password are sent; the old one is not checked locally beyond
        // being non-empty.
        OMDataManager.getInstance().modifyPasswd(passwd, passwdNew, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean bean) {
                // The stored user is replaced before finish(), so anything that reads SdkConfig
                // after this screen closes sees the reply's data.
                SdkConfig.getInstance().setUserBean(bean.getData());
                showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_modify_passwd_success"));
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                // Only the code is logged. The server message is not shown, and the screen stays
                // open.
                OMLog.log("modify password failed:" + code);
                showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_modify_passwd_fail"));
            }
        });
    }
}
