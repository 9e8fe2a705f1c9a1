/*
 * Typed envelope whose data holds the client address as a string in ip, null until filled.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of client_ip: the address the server sees.
 */
public class OMCurrentIpBean extends OMBaseResult<OMCurrentIpBean.DataBean> {

    public static class DataBean {

        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
