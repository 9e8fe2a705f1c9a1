/*
 * Holds one boolean from the real-name check; it stays false when the reply leaves it out.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the real-name verification: whether the person is of age.
 */
public class OMVerifiedBean extends OMBaseResult<OMVerifiedBean.DataBean> {

    public static class DataBean {

        private boolean ageStatus;

        public boolean isAgeStatus() {
            return ageStatus;
        }
    }
}
