/*
 * Typed envelope whose data carries the translated text in tranResult, null until filled.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the translate call.
 */
public class MTranslateBean extends OMBaseResult<MTranslateBean.DataBean> {

    public static class DataBean {

        private String tranResult;

        public String getTranResult() {
            return tranResult;
        }
    }
}
