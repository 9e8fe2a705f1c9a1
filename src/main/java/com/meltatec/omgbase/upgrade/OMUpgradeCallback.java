/*
 * Two outcomes: a failure carrying a code and a message, or no newer version.
 */
package com.meltatec.omgbase.upgrade;

/**
 * The game's callback for an upgrade check.
 */
public interface OMUpgradeCallback {

    void onUpgradeFailed(int code, String msg);

    void onUpgradeNotNew();
}
