/*
 * Holds one question's message thread; the base result wraps a list with one DataBean per message.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of one question's thread, oldest first. is_reply is 1 for support's messages, 0 for the
 * user's; pic_url is the attached picture, if any.
 */
public class OMQuestionInfoListBean extends OMBaseResult<List<OMQuestionInfoListBean.DataBean>> {

    public static class DataBean {

        private String message;
        private String pic_url;
        /**
         * Stays 0, the user's side, when the reply leaves it out.
         */
        private int is_reply;

        public String getMessage() {
            return message;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getIs_reply() {
            return is_reply;
        }
    }
}
