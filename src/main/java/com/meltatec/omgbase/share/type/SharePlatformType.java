/*
 * Share destinations a ShareParams can name. SYSTEM is the default in ShareParams.
 */
package com.meltatec.omgbase.share.type;

/**
 * Where a share goes. This build has a handler for SYSTEM only (the system share sheet).
 */
public enum SharePlatformType {
    SYSTEM,
    QQ,
    QQ_ZONE,
    SINA,
    WECHAT,
    WECHAT_TIMELINE
}
