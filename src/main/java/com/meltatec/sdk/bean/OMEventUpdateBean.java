/*
 * Typed envelope whose data pairs a change time, updated_at, which is 0 until filled, with
 * json_url, the location of the JSON file; both fields have getters only.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the event and device config calls: when the JSON file last changed and where it is.
 */
public class OMEventUpdateBean extends OMBaseResult<OMEventUpdateBean.DataBean> {

    public static class DataBean {

        private long updated_at;
        private String json_url;

        public long getUpdated_at() {
            return updated_at;
        }

        public String getJson_url() {
            return json_url;
        }
    }
}
