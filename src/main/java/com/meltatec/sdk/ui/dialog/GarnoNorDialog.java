/*
 * A builder-style dialog. The constructor applies the Ace_Dialog style and turns off cancelling,
 * initWidget finds the four views by resource name through ResourcesUtil, and the chained title,
 * message, button and autoDismiss calls fill them in before the dialog is shown. title and the
 * button setters set their views VISIBLE; when they are not called, the layout's own visibility
 * stays. The click listener reads autoDismiss at click time, so autoDismiss may be called before
 * or after the buttons are set.
 */
package com.meltatec.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * The SDK's message dialog: an optional title, a message and up to two buttons. It cannot be
 * cancelled by Back or an outside touch, so it closes only through its buttons. A button click
 * closes the dialog (unless autoDismiss is off) and then calls its callback, if any.
 */
public class GarnoNorDialog extends LifecycleDialog {

    // Set by initWidget during the super constructor: no field initialisers here.
    private TextView titleText;
    /**
     * Java runs field initialisers after super() returns, so even an explicit = null here would
     * overwrite a view found during construction.
     */
    private TextView contentText;
    private Button button1;
    private Button button2;
    /**
     * Read at each click, not when the button is set.
     */
    private boolean autoDismiss;

    public GarnoNorDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyleId(activity, "Ace_Dialog"));
        setCancelable(false);
        // It defaults to true, so clicks close the dialog unless autoDismiss(false) is called.
        autoDismiss = true;
    }

    @Override
    protected int getRootLayoutId() {
        // The layout must contain the four view names that initWidget looks up.
        return ResourcesUtil.getLayoutId(getContext(), "m_dialog_garnonor");
    }

    @Override
    protected void initWidget() {
        titleText = (TextView) findViewById(ResourcesUtil.getViewId(getContext(), "dialog_title"));
        contentText = (TextView) findViewById(ResourcesUtil.getViewId(getContext(), "dialog_message"));
        button1 = (Button) findViewById(ResourcesUtil.getViewId(getContext(), "dialog_button1"));
        button2 = (Button) findViewById(ResourcesUtil.getViewId(getContext(), "dialog_button2"));
    }

    @Override
    protected boolean isFullLayout() {
        return false;
    }

    public GarnoNorDialog title(CharSequence title) {
        // Unlike message, the title setter also makes its view visible.
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    public GarnoNorDialog message(CharSequence message) {
        contentText.setText(message);
        return this;
    }

    /**
     * Exposes the message view itself, so callers can change it beyond its text.
     */
    public TextView getContentTextView() {
        return contentText;
    }

    /**
     * The first button; callback may be null (the button then only closes the dialog).
     */
    public GarnoNorDialog button1(CharSequence text, AceDialogCallback callback) {
        setButton(button1, text, callback);
        return this;
    }

    /**
     * The second button; callback may be null (the button then only closes the dialog).
     */
    public GarnoNorDialog button2(CharSequence text, AceDialogCallback callback) {
        setButton(button2, text, callback);
        return this;
    }

    /**
     * With false, button clicks leave the dialog open.
     */
    public GarnoNorDialog autoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    private void setButton(Button button, CharSequence text, final AceDialogCallback callback) {
        button.setText(text);
        // Calling the same button setter twice replaces both the text and the listener.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before the callback, so the callback runs with the dialog already
                // closed and may show it again.
                if (autoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onClick(GarnoNorDialog.this);
                }
            }
        });
    }
}
