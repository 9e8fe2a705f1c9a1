package com.meltatec.sdk.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.ui.widget.AceToast;

/**
 * Base of the SDK's screens: toasts, the network check, the text input dialog, full-screen mode
 * and the back key rule (Back does not close a screen unless isBackEnabled() is true).
 */
public abstract class OMBaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackEnabled()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Screens that may be left with the back key return true.
     */
    protected boolean isBackEnabled() {
        return false;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    public void showToast(int resId) {
        AceToast.show(resId);
    }

    /**
     * Shows a toast with the given text.
     */
    public void showToast(String msg) {
        AceToast.show(msg);
    }

    /**
     * Input dialog for an EditText of the screen: edits text (with the given hint and input
     * type) and, on OK, writes the result into the EditText with the id viewId.
     */
    public void showInputDialog(final Activity activity, final int viewId, int inputType, String hint, String text) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
        input.setHint(hint);
        input.setText(text);
        input.setSelection(input.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((EditText) activity.findViewById(viewId)).setText(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Hides the status and navigation bars (immersive full screen), e.g. again after the soft
     * keyboard closes.
     */
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
