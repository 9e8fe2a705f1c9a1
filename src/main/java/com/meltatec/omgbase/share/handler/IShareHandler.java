/*
 * A contract that every share platform implements. onShare runs a share described by ShareParams
 * and reports its outcome to the listener. onActivityResult takes the results that the sharing
 * activity receives, and isPlatformNotInstalled answers whether the platform is missing.
 */
package com.meltatec.omgbase.share.handler;

import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.SharePlatformType;

/**
 * One share platform. The share service calls onCreate with the sharing Activity, then onShare;
 * onRelease when it is done with the handler.
 */
public interface IShareHandler {

    Context getAppContext();

    SharePlatformType getSharePlatform();

    void onCreate(Context context);

    void onRelease();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onShare(ShareParams shareParams, IOMShareListener listener);

    boolean isPlatformNotInstalled();
}
