/*
 * One callback carries every ad event, with errorCode and errorMsg alongside the action, status
 * and the ad's unit, format and network.
 */
package com.meltatec.omgbase.applovin;

/**
 * Ad events of the AppLovin module, reported for analytics.
 */
public interface IApplovinEventListener {

    void onEvent(String action, String status, String adUnit, String adFormat, String adNetwork, int errorCode,
                 String errorMsg);
}
