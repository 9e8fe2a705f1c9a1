// Stand-in for the LINE module (LINE Login), loaded by name by OMProvider.
package com.meltatec.omgline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.listener.IOMLoginListener;

public class LineServiceImpl implements ILineService {

    @Override
    public void init(Context context, boolean isDebug) {
    }

    /** Answers at once; the real login answers through onActivityResult. */
    @Override
    public void login(Activity activity, String loginType, IOMLoginListener listener) {
        // No LINE app or browser login opens, and success comes at once, keyed by the package
        // name.
        listener.serviceLoginSuccess(loginType, new OMAccountBean(loginType + "_" + activity.getPackageName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, String loginType, IOMLoginListener listener) {
    }
}
