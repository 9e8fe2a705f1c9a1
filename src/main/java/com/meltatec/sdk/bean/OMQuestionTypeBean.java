/*
 * Holds the list of question types, each an id with its display name.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of the question-type list.
 */
public class OMQuestionTypeBean extends OMBaseResult<List<OMQuestionTypeBean.DataBean>> {

    public static class DataBean {

        private int id;
        private String type_name;

        public int getId() {
            return id;
        }

        /**
         * Unlike most reply beans, this DataBean has setters, so an entry can also be built or
         * changed on the client.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
