/*
 * Typed envelope whose data lists the user's questions, each with its id, message text and status.
 * A status other than 1, such as an unfilled 0, means support has not replied yet.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of the user's question list. status is 1 once support has replied.
 */
public class OMMyQuestionListBean extends OMBaseResult<List<OMMyQuestionListBean.DataBean>> {

    public static class DataBean {

        private int id;
        private String message;
        private int status;

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }
    }
}
