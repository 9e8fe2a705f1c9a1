/*
 * Typed envelope for a question submission; its data holds only the new question's id in
 * qiestionId, which is 0 until filled.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of push_question: the new question's id.
 */
public class MSubmitQuestionBean extends OMBaseResult<MSubmitQuestionBean.DataBean> {

    public static class DataBean {

        private int qiestionId;

        public int getQiestionId() {
            return qiestionId;
        }
    }
}
