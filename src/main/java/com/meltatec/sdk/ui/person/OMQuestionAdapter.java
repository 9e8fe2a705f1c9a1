/*
 * Binds a list of FAQ entries to RecyclerView rows that show each title. A tap reports that
 * entry's title and url to the listener given at construction. The adapter keeps the caller's list
 * object rather than a copy, so the owner must call a notify method after changing it.
 */
package com.meltatec.sdk.ui.person;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.sdk.bean.OMFaqListBean;

import java.util.List;

/**
 * FAQ entries of one question type; a tap hands the entry's title and page url to the listener.
 */
public class OMQuestionAdapter extends RecyclerView.Adapter<OMQuestionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String title, String url);
    }

    /**
     * Same list object the caller passed; getItemCount reads its size on every call.
     */
    private final List<OMFaqListBean.DataBean> questionList;
    private final OnItemClickListener listener;

    public OMQuestionAdapter(List<OMFaqListBean.DataBean> questionList, OnItemClickListener listener) {
        this.questionList = questionList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourcesUtil.getLayoutId(parent.getContext(), "m_item_question"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OMFaqListBean.DataBean question = questionList.get(position);
        holder.titleText.setText(question.getTitle());
        // A new listener is set on each bind because recycled holders move between positions. Each
        // listener captures the entry for the position being bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(question.getTitle(), question.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once for each holder and reused on every later bind.
            titleText = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "question_title_text"));
        }
    }
}
