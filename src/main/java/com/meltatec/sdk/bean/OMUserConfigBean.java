/*
 * Holds two server switches as ints; each reads 0, off, when the reply leaves it out.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the user config: debug logging and H5 pay switches (1 = on).
 */
public class OMUserConfigBean extends OMBaseResult<OMUserConfigBean.DataBean> {

    public static class DataBean {

        private int debugStatus;
        private int h5PayStatus;

        public int getDebugStatus() {
            return debugStatus;
        }

        public int getH5PayStatus() {
            return h5PayStatus;
        }
    }
}
