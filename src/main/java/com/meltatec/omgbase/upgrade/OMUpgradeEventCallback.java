/*
 * Four upgrade steps, two of which carry a success flag: silent download, download, install and
 * activation.
 */
package com.meltatec.omgbase.upgrade;

/**
 * Steps of an upgrade, reported for analytics.
 */
public interface OMUpgradeEventCallback {

    void onSilentDownloadEvent();

    void onDownloadEvent(boolean isSuccess);

    void onInstallEvent(boolean isSuccess);

    void onUpgradeActivationEvent();
}
