/*
 * Reports whether the support service has an update for this device's unique id from SdkConfig,
 * and answers false when no such service is registered.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;

/**
 * 客服
 */
public class SupportHelper {

    public static boolean hasUpdate() {
        return OMProvider.getInstance().getZendeskSupportService() != null ? OMProvider.getInstance().getZendeskSupportService().checkUpdate(com.meltatec.sdk.config.SdkConfig.getInstance().getUniqueId()) : false;
    }
}
