/*
 * Shows one support question as a conversation and lets the user add to it. onCreate reads the
 * question id, wires the views and calls loadData. loadData swaps the content for a spinner,
 * fetches the messages and, back on the main thread, rebuilds the rows through showMessages. A
 * successful submitAgain clears the box and calls loadData again, so the thread is always redrawn
 * from the server rather than patched locally. Server callbacks post their view work to the main
 * thread through OMAppExecutors.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceImagePreviewDialog;

import java.util.List;

/**
 * One question's thread (the user's messages and support's replies, from the "question_id"
 * extra) with a box to add a message. A picture in the thread opens full screen.
 */
public class OMMyQuestionInfoActivity extends OMBaseActivity implements View.OnClickListener {

    private int questionId;
    private ProgressBar progressBar;
    private ScrollView contentLayout;
    private LinearLayout messageListLayout;
    private EditText messageEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_my_question_info"));
        // A missing extra leaves the id at 0, which is then sent to the server as is.
        questionId = getIntent().getIntExtra("question_id", 0);
        initViews();
        loadData();
    }

    private void initViews() {
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "question_info_content_layout"));
        messageListLayout = findViewById(ResourcesUtil.getViewId(this, "question_info_list_layout"));
        messageEdit = findViewById(ResourcesUtil.getViewId(this, "message_edittext"));
        submitButton = findViewById(ResourcesUtil.getViewId(this, "submit_button"));

        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * showContent and showProgress toggle the screen's two states: one shows the thread, the other
     * the spinner.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void loadData() {
        showProgress();
        // Each callback branch posts its view changes to the main thread instead of touching views
        // where it runs.
        OMDataManager.getInstance().getMyQuestionListInfo(questionId, new OMHttpResponseCallback<List<OMQuestionInfoListBean.DataBean>>() {
            @Override
            public void onSuccess(final List<OMQuestionInfoListBean.DataBean> messages) {
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        showMessages(messages);
                        showContent();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failure only writes a log line; the spinner then gives way to whatever rows
                // were already shown, which is none on the first load.
                OMLog.log("question " + questionId + " not loaded: " + errorCode + " " + msg);
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                    }
                });
            }
        });
    }

    /**
     * One row per message, in the server's order.
     */
    private void showMessages(List<OMQuestionInfoListBean.DataBean> messages) {
        // Clearing first keeps a reload after a submit from adding the whole thread a second time.
        messageListLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (OMQuestionInfoListBean.DataBean message : messages) {
            // Inflating against the list with attachToRoot false gives the row the list's layout
            // params, while the actual add is left to addView below.
            View item = inflater.inflate(ResourcesUtil.getLayoutId(this, "m_item_question_info"), messageListLayout, false);
            TextView senderText = item.findViewById(ResourcesUtil.getViewId(this, "question_info_sender_text"));
            TextView messageText = item.findViewById(ResourcesUtil.getViewId(this, "question_info_message_text"));
            final ImageView image = item.findViewById(ResourcesUtil.getViewId(this, "question_info_image"));
            // is_reply 1 marks support's messages.
            senderText.setText(ResourcesUtil.getStringId(this, message.getIs_reply() == 1 ? "m_feedback_support" : "m_feedback_me"));
            messageText.setText(message.getMessage());
            final String picUrl = message.getPic_url();
            // An empty or null URL leaves the image view as the layout set it, and no tap handler
            // is attached.
            if (!TextUtils.isEmpty(picUrl)) {
                image.setVisibility(View.VISIBLE);
                Glide.with(image).load(picUrl).apply(new RequestOptions().centerCrop()).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // picUrl and image are final so the anonymous listener can capture them;
                        // the preview gets the tapped thumbnail and its URL.
                        new AceImagePreviewDialog(OMMyQuestionInfoActivity.this, image, picUrl).show();
                    }
                });
            }
            messageListLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The name-based ids are resolved on each tap and compared with the tapped view's id; only
        // the three views wired in initViews reach here.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "message_edittext")) {
            // Tapping the text box opens the base activity's input dialog, seeded with the current
            // text, instead of typing in place.
            String hintText = StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_input_again"));
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT, hintText, messageEdit.getText().toString());
        } else if (v.getId() == ResourcesUtil.getViewId(this, "submit_button")) {
            submitAgain();
        }
    }

    /**
     * Adds a message to the question; on success the thread is loaded again.
     */
    private void submitAgain() {
        // Trimming makes a message of only spaces count as empty, so it is not sent.
        String message = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            showToast(ResourcesUtil.getStringId(this, "m_feedback_submit_question_tip1"));
            return;
        }
        // The button stays disabled until one of the callbacks enables it again, so a second tap
        // cannot send the same message while the first is in flight.
        submitButton.setEnabled(false);
        OMDataManager.getInstance().submitQuestionAgain(questionId, message, null, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onSuccess(OMCommonBean bean) {
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ResourcesUtil.getStringId(OMMyQuestionInfoActivity.this, "m_feedback_submit_question_success"));
                        // The box is cleared only on success; on failure the text stays for
                        // another try.
                        messageEdit.setText("");
                        submitButton.setEnabled(true);
                        // loadData shows the spinner again and redraws the whole thread, which now
                        // includes the new message if the server returns it.
                        loadData();
                    }
                });
            }

            @Override
            public void onFail(int code, String errorMessage) {
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ResourcesUtil.getStringId(OMMyQuestionInfoActivity.this, "m_feedback_submit_question_fail"));
                        submitButton.setEnabled(true);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
