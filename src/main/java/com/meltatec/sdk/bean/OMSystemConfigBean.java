/*
 * Holds the one system switch the server returns, read as an int.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the system config: the anti-addiction (real-name) switch, 1 = on.
 */
public class OMSystemConfigBean extends OMBaseResult<OMSystemConfigBean.DataBean> {

    public static class DataBean {

        /**
         * Left out of the reply, it stays 0, which is off.
         */
        private int autiAddictionStatus;

        public int getAutiAddictionStatus() {
            return autiAddictionStatus;
        }
    }
}
