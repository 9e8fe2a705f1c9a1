/*
 * Lists the user's support questions, one row per bean showing its message and whether it has been
 * answered. A tap passes that question's id to the listener. Rows and their text views are found
 * by resource name through ResourcesUtil.
 */
package com.meltatec.sdk.ui.person;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.sdk.bean.OMMyQuestionListBean;

import java.util.List;

/**
 * The user's questions with their reply state; a tap hands the question's id to the listener.
 */
public class OMMyQuestionAdapter extends RecyclerView.Adapter<OMMyQuestionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * Called with the id of the tapped question (the list screen opens it by that id).
         */
        void onItemClick(int questionId);
    }

    private final List<OMMyQuestionListBean.DataBean> questionList;
    private final OnItemClickListener listener;

    /**
     * The list is held by reference, so after changing it the caller must notify the adapter
     * before the rows update.
     */
    public OMMyQuestionAdapter(List<OMMyQuestionListBean.DataBean> questionList, OnItemClickListener listener) {
        this.questionList = questionList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourcesUtil.getLayoutId(parent.getContext(), "m_item_my_question"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OMMyQuestionListBean.DataBean question = questionList.get(position);
        // Any status other than 1, 0 included, falls to the waiting label below; setText is given
        // a string resource id there, not text.
        holder.messageText.setText(question.getMessage());
        // Status 1 means support has replied.
        holder.statusText.setText(ResourcesUtil.getStringId(holder.itemView.getContext(),
                question.getStatus() == 1 ? "m_feedback_question_replied" : "m_feedback_question_waiting"));
        // Rebinding replaces the click listener, so a recycled row always reports the id of the
        // question it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(question.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * The holder caches both text views, so the by-name lookup runs once per inflated row rather
     * than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView messageText;
        private final TextView statusText;

        ViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "my_question_message_text"));
            statusText = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "my_question_status_text"));
        }
    }
}
