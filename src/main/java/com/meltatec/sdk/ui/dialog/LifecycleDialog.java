/*
 * Base for dialogs that are fully built in their constructor. It sets the subclass's layout,
 * optionally stretches the window, and then calls initWidget, all before control returns to the
 * subclass constructor.
 */
package com.meltatec.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

/**
 * Dialog bound to an activity. The constructor sets the layout and then calls initWidget, so
 * subclasses find their views before their own initialisers run.
 */
public abstract class LifecycleDialog extends Dialog {

    private final Activity activity;

    public LifecycleDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        setContentView(getRootLayoutId());
        if (isFullLayout()) {
            // Runs after setContentView and makes the dialog fill the full width and height
            // instead of wrapping its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // initWidget runs before the subclass's field initialisers and constructor body, so a
        // subclass field that has an initialiser will get that value again after initWidget has
        // set it. The views already exist here because setContentView ran first.
        initWidget();
    }

    public Activity getActivity() {
        return activity;
    }

    protected abstract int getRootLayoutId();

    protected abstract void initWidget();

    /**
     * True makes the window fill the screen.
     */
    protected abstract boolean isFullLayout();
}
