/*
 * Shows FAQ entries for one category and opens a tapped entry in a web view. onCreate binds the
 * views and calls loadData, which reads the category and heading from the launching intent, shows
 * the spinner and requests the entries from OMDataManager. Both callback branches post to the
 * main-thread executor before they touch any view. Success installs a fresh adapter with this
 * activity as its listener, while failure shows the message and reveals the list with no adapter.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.util.List;

/**
 * 游戏问题列表页面
 */
public class OMQuestionListActivity extends OMBaseActivity implements View.OnClickListener, OMQuestionAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    //获取布局管理器
    private RecyclerView.LayoutManager layoutManager;

    private LinearLayout backLayout;

    private OMQuestionAdapter adapter;

    private TextView titleText;
    private ProgressBar progressBar;

    /**
     * The category sent with the request, taken from the "type_id" extra and defaulting to 1 when
     * that extra is missing.
     */
    private int typeId;

    /**
     * Null when the launcher sent no "title" extra, and set on the title view as it is.
     */
    private String title;

    private void initViews() {
        recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));

        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        titleText = findViewById(ResourcesUtil.getViewId(this, "title_text"));
        backLayout.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void loadData() {
        showProgress();
        // For example, a launch with type_id 2 requests category 2, and a launch without the extra
        // requests category 1.
        typeId = getIntent().getIntExtra("type_id", 1);
        title = getIntent().getStringExtra("title");
        titleText.setText(title);
        OMDataManager.getInstance().getQuestionListInfo(typeId, new OMHttpResponseCallback<List<OMFaqListBean.DataBean>>() {
            @Override
            public void onSuccess(List<OMFaqListBean.DataBean> questionList) {
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is built for each result, so the list always shows exactly
                        // the entries of the latest response.
                        adapter = new OMQuestionAdapter(questionList, OMQuestionListActivity.this);
                        recyclerView.setAdapter(adapter);
                        showContent();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The error code is not used; only the message is shown before the spinner
                        // is hidden.
                        showToast(msg);
                        showContent();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_question_list"));
        initViews();
        // Needs initViews first, because loadData writes to the title view and toggles the spinner
        // straight away.
        loadData();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Only the clicked row's url is passed on, while the heading comes from a string resource
     * instead of the row's title; true is passed as the last openWebView argument.
     */
    @Override
    public void onItemClick(String title, String url) {
        // Opens the detail page of the clicked item, with the localized detail heading.
        SdkNavigator.openWebView(this, url,
                getString(ResourcesUtil.getStringId(this, "m_feedback_question_detail")),
                true);
    }
}
