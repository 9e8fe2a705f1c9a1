/*
 * Reports whether the support service has an update for this device's unique id, or false when no
 * support service is registered.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.config.SdkConfig;

/**
 * 客服
 */
public class SupportHelper {

    public static boolean hasUpdate() {
        return OMProvider.getInstance().getZendeskSupportService() != null ? OMProvider.getInstance().getZendeskSupportService().checkUpdate(SdkConfig.getInstance().getUniqueId()) : false;
    }
}
