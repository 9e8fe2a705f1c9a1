/*
 * Typed envelope whose data is a list of entries, each pairing a question title with the url of
 * its answer page; both are strings with getters only.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of the FAQ list of one question type: each entry's title and the page that answers it.
 */
public class OMFaqListBean extends OMBaseResult<List<OMFaqListBean.DataBean>> {

    public static class DataBean {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
