/*
 * Shows the signed-in user's submitted questions in a vertical list fetched through OMDataManager.
 * onCreate inflates the layout, initViews binds the list, spinner and back button, and loadData
 * then sends the request. Both callback branches post their UI work to the main-thread executor,
 * because views may only be changed on that thread. Each successful result builds a new adapter
 * with this activity as its click listener, so a tapped row reaches onItemClick with its question
 * id and opens the detail screen.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.util.List;

/**
 * 我的问题列表页面
 */
public class OMMyQuestionListActivity extends OMBaseActivity implements View.OnClickListener, OMMyQuestionAdapter.OnItemClickListener {

    /**
     * Hidden while the request runs and shown again once either callback has finished.
     */
    private RecyclerView recyclerView;

    //获取布局管理器
    private RecyclerView.LayoutManager layoutManager;

    private LinearLayout backLayout;

    /**
     * Replaced, not updated, on every successful load, and null until the first success arrives.
     */
    private OMMyQuestionAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Must run after setContentView, since every lookup resolves an id by name from the inflated
     * layout.
     */
    private void initViews() {
        recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));

        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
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

    /**
     * Shows the spinner first; a successful response replaces it with the list, a failure with
     * its message and the empty list.
     */
    private void loadData() {
        showProgress();
        OMDataManager.getInstance().getMyQuestion(new OMHttpResponseCallback<List<OMMyQuestionListBean.DataBean>>() {
            @Override
            public void onSuccess(List<OMMyQuestionListBean.DataBean> questionList) {
                // The response may arrive off the UI thread, so creating the adapter and switching
                // visibility are posted to the main thread.
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new OMMyQuestionAdapter(questionList, OMMyQuestionListActivity.this);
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
                        // No adapter is set on failure, so the revealed list stays empty.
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
            // The back button uses the standard back handling rather than calling finish directly.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_my_question_list"));
        initViews();
        // initViews must come first so that showProgress and both callbacks find their views
        // already bound.
        loadData();
    }

    @Override
    public void onItemClick(int questionId) {
        SdkNavigator.openMyQuestionInfo(this, questionId);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
