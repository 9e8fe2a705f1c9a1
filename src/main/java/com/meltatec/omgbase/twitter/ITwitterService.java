/*
 * A login service contract. login starts from an activity and reports through the listener, and
 * onActivityResult takes the results that activity receives.
 */
package com.meltatec.omgbase.twitter;

import android.app.Activity;
import android.content.Intent;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;

public interface ITwitterService extends IService {

    void login(Activity activity, String loginType, IOMLoginListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
