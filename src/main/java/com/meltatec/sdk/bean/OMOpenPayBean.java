/*
 * Typed envelope whose data lists the offered pay ways, each only a type string such as zfb.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Reply of the pay-way list: one entry per way, e.g. "wx(app)" or "zfb".
 */
public class OMOpenPayBean extends OMBaseResult<List<OMOpenPayBean.DataBean>> {

    public static class DataBean {

        private String type;

        public String getType() {
            return type;
        }
    }
}
