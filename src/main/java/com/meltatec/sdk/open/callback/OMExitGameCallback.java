/*
 * A single method with no arguments and no failure case.
 */
package com.meltatec.sdk.open.callback;

/**
 * Registered by the game; told when the game is to exit.
 */
public interface OMExitGameCallback {

    void onExitGame();
}
