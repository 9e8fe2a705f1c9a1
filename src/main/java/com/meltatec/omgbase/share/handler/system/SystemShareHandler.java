/*
 * Shares through the Android system chooser. onShare builds an ACTION_SEND intent from the share
 * parameters, wraps it in a chooser and passes it to startShare, which launches it from the stored
 * activity and reports to the listener. onCreate must run first, since it stores the activity and
 * creates the ShareUtils that image shares need. onRelease drops the activity, so later shares
 * report FAILED.
 */
package com.meltatec.omgbase.share.handler.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.ShareResultCode;
import com.meltatec.omgbase.share.handler.IShareHandler;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.omgbase.utils.ShareUtils;

import java.io.File;

/**
 * 系统分享实现, 启动分享后即回调成功, 无法返回取消的状态
 */
public class SystemShareHandler implements IShareHandler {

    /**
     * Set only when onCreate receives an Activity and cleared by onRelease. It is also what
     * getAppContext returns, so that is null before onCreate, after onRelease, or for a
     * non-Activity context.
     */
    private Activity activity;
    private ShareUtils shareUtils;

    @Override
    public Context getAppContext() {
        return activity;
    }

    @Override
    public SharePlatformType getSharePlatform() {
        return SharePlatformType.SYSTEM;
    }

    @Override
    public void onCreate(Context context) {
        if (context instanceof Activity) {
            // A non-Activity context leaves activity null, so startShare opens nothing and
            // reports FAILED.
            this.activity = (Activity) context;
        }
        // Created from the application context, not the activity; onShare uses it to turn an image
        // path into a file and a content Uri.
        shareUtils = new ShareUtils(context.getApplicationContext());

    }

    @Override
    public void onRelease() {
        this.activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onShare(ShareParams shareParams, final IOMShareListener listener) {

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (shareParams.getShareType() == ShareContentType.IMAGE) {
            intent.setType("image/*");
            if (!TextUtils.isEmpty(shareParams.getImagePath())) {
                File shareFile = shareUtils.byteToFile(shareUtils.toByte(shareParams.getImagePath()));
                // The path is read into bytes and written back out as a file; if no file results,
                // FAILED is reported and no chooser opens.
                if (shareFile == null || !shareFile.exists()) {
                    listener.onResult(getSharePlatform(), ShareResultCode.FAILED.getCode(), ShareResultCode.FAILED.getMessage());
                    return;
                }
                OMLog.log("[ACE-SHARE]", "系统分享图片位置: " + shareFile.getAbsolutePath());
                intent.putExtra(Intent.EXTRA_STREAM, shareUtils.file2Uri(shareFile));
            }
        } else {
            intent.setType("text/plain");
        }
        // 添加标题
        intent.putExtra(Intent.EXTRA_SUBJECT, shareParams.getTitle());
        //添加内容
        intent.putExtra(Intent.EXTRA_TEXT, shareParams.getDesc());
        Intent chooser = Intent.createChooser(intent, "分享");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startShare(chooser, listener);
    }

    @Override
    public boolean isPlatformNotInstalled() {
        return true;
    }

    /**
     * 启动系统分享
     */
    private void startShare(Intent chooser, IOMShareListener listener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(chooser);
                // SUCCESS is reported as soon as startActivity returns. A user cancel is never
                // seen. With no activity to start from, or an exception, FAILED is reported.
                listener.onResult(getSharePlatform(), ShareResultCode.SUCCESS.getCode(), ShareResultCode.SUCCESS.getMessage());
            } else {
                listener.onResult(getSharePlatform(), ShareResultCode.FAILED.getCode(), ShareResultCode.FAILED.getMessage());
            }
        } catch (Exception e) {
            listener.onResult(getSharePlatform(), ShareResultCode.FAILED.getCode(), ShareResultCode.FAILED.getMessage());
        }
    }

}
