package com.meltatec.sdk.ui.dialog;

/**
 * Click handler of a GarnoNorDialog button.
 */
public interface AceDialogCallback {

    void onClick(GarnoNorDialog dialog);
}
