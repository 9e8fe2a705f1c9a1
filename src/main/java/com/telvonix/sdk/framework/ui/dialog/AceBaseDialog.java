/*
 * Base dialog that inflates the layout named by its subclass in onCreate and finds views by id
 * name instead of by R ids.
 */
package com.telvonix.sdk.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * A dialog whose layout and views are looked up by resource name.
 */
public abstract class AceBaseDialog extends Dialog {

    public AceBaseDialog(Context context) {
        super(context);
    }

    protected abstract String getLayoutName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResourcesUtil returns 0 for a layout name that does not exist, so getLayoutName must
        // match a layout resource name exactly.
        setContentView(ResourcesUtil.getLayoutId(getContext(), getLayoutName()));
    }

    /**
     * Views can be found only after onCreate has set the content view.
     */
    public View findViewById(String idName) {
        return findViewById(ResourcesUtil.getViewId(getContext(), idName));
    }
}
