/*
 * Holds the type string of one H5 pay way as the server sends it.
 */
package com.meltatec.sdk.bean;

/**
 * One H5 pay way, e.g. "h5_wx" or "h5_zfb".
 */
public class OMPayItemBean {

    private String type;

    public String getType() {
        return type;
    }
}
