/*
 * Shows a tip dialog whose message is rendered as HTML, with one button that ends the app process.
 * On click, a link is pulled from the same message text. If that link starts with "http", it is
 * copied to the clipboard, a toast says so, and the process is killed one second later. Otherwise
 * the process is killed at once.
 */
package com.telvonix.sdk.framework.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.LinkUtils;
import com.telvonix.sdk.framework.util.ToastUtil;

/**
 * 退出的弹窗提示
 *
 */
public class AceTipExitDialog extends AceBaseDialog {

    /**
     * Raw message string. It is both the HTML shown and the text searched for a link, so the
     * markup and any link live in one string.
     */
    private String mText;

    public AceTipExitDialog(Context context, String text) {
        super(context);
        mText = text;
    }

    @Override
    protected String getLayoutName() {
        // Layout resource name, looked up by name by the base dialog rather than through a
        // generated id.
        return "ace_dialog_tip";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = (TextView) findViewById("message_text");
        text.setText(Html.fromHtml(mText));

        Button okButton = (Button) findViewById("ok_button");
        okButton.setText("确认并关闭游戏");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extraction runs on the raw text, markup included, each time the button is
                // pressed.
                String link = LinkUtils.getLinkFromString(mText);

                AceLogUtil.d("update link：" + link);
                //页面上有网站参数
                if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
                    ToastUtil.show(getContext(), "更新链接已复制到剪贴板");
                    // The 1000 ms delay lets the toast appear before the process ends.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // killProcess ends the current process, and System.exit is a second
                            // route to the same end.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 1000);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });


    }
}
