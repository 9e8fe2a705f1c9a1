/*
 * One result per share; SharePlatformServiceImpl passes handler results through and builds
 * NOT_INSTALLED and FAILED results itself.
 */
package com.meltatec.omgbase.listener;

import com.meltatec.omgbase.share.type.SharePlatformType;

/**
 * The game's callback for a share; code is a ShareResultCode code.
 */
public interface IOMShareListener {

    void onResult(SharePlatformType platform, int code, String message);
}
