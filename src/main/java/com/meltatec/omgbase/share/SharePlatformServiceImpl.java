/*
 * Runs one share at a time. share releases the previous handler, builds the one for the platform
 * and starts it with onCreate. It then calls onShare with a listener that first reports success or
 * failure to the optional event callback, then forwards the result unchanged. currentHandler is
 * the state shared between share and onShareActivityResult; it holds the last started handler
 * until the next share replaces it. Only SYSTEM has a handler; other platforms end at once with
 * NOT_INSTALLED.
 */
package com.meltatec.omgbase.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.handler.IShareHandler;
import com.meltatec.omgbase.share.handler.system.SystemShareHandler;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.SharePlatformType;

/**
 * The share service OMProvider loads by name. Each share goes to the handler of its platform;
 * a platform without a handler in this build counts as not installed.
 */
public class SharePlatformServiceImpl implements IShareService {

    /**
     * Optional; every use checks for null, so shares work without it.
     */
    private OMShareEventCallback eventCallback;
    /**
     * The handler of the last share, kept for onShareActivityResult.
     */
    private IShareHandler currentHandler;

    public SharePlatformServiceImpl() {
    }

    @Override
    public void init(Context context, boolean isDebug) {
        OMLog.log("[ACE-SHARE]", "share service init, debug: " + isDebug);
    }

    @Override
    public void share(Activity activity, final ShareParams shareParams, final IOMShareListener listener) {
        final SharePlatformType platform = shareParams.getSharePlatform();
        // Released before the new platform is checked, so even a share that ends as not installed
        // drops the previous handler and any result it was waiting for.
        if (currentHandler != null) {
            currentHandler.onRelease();
            currentHandler = null;
        }
        IShareHandler handler = createHandler(platform);
        if (handler == null) {
            OMLog.log("[ACE-SHARE]", "share platform not installed: " + platform);
            if (eventCallback != null) {
                eventCallback.onShareNotInstall(platform.name());
            }
            // Reported on the calling thread before share returns; no start event fires.
            listener.onResult(platform, ShareResultCode.NOT_INSTALLED.getCode(), ShareResultCode.NOT_INSTALLED.getMessage());
            return;
        }
        try {
            // A RuntimeException here ends the share as FAILED with onShareInitFailed instead of
            // reaching the game, and the handler is not kept.
            handler.onCreate(activity);
        } catch (RuntimeException e) {
            OMLog.error("share handler init failed: " + platform, e);
            if (eventCallback != null) {
                eventCallback.onShareInitFailed(shareParams);
            }
            listener.onResult(platform, ShareResultCode.FAILED.getCode(), ShareResultCode.FAILED.getMessage());
            return;
        }
        // Set before onShare, so an activity result the handler waits for can be routed to it.
        currentHandler = handler;
        if (eventCallback != null) {
            eventCallback.onShareStartEvent(shareParams);
        }
        handler.onShare(shareParams, new IOMShareListener() {
            @Override
            public void onResult(SharePlatformType sharePlatform, int code, String message) {
                if (eventCallback != null) {
                    // Any code other than SUCCESS counts as a failure for the event callback; the
                    // game still gets the exact code.
                    if (code == ShareResultCode.SUCCESS.getCode()) {
                        eventCallback.onShareSuccess(shareParams);
                    } else {
                        eventCallback.onShareFailed(shareParams);
                    }
                }
                listener.onResult(sharePlatform, code, message);
            }
        });
    }

    @Override
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens when no handler has started; a handler stays current after its share
        // ends, until the next share.
        if (currentHandler != null) {
            currentHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setShareEventCallback(OMShareEventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * The handler of a platform, or null when this build has none for it.
     */
    private IShareHandler createHandler(SharePlatformType platform) {
        if (platform == SharePlatformType.SYSTEM) {
            return new SystemShareHandler();
        }
        return null;
    }
}
