/*
 * In SharePlatformServiceImpl a share fires onShareStartEvent and then success or failed, or only
 * onShareInitFailed or onShareNotInstall when it cannot start.
 */
package com.meltatec.omgbase.share;

import com.meltatec.omgbase.share.params.ShareParams;

/**
 * Share events for the SDK's own analytics, set on the share service.
 */
public interface OMShareEventCallback {

    void onShareStartEvent(ShareParams params);

    void onShareSuccess(ShareParams params);

    void onShareFailed(ShareParams params);

    void onShareInitFailed(ShareParams params);

    void onShareNotInstall(String platformName);
}
