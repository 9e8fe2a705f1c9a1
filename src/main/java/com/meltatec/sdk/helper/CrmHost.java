package com.meltatec.sdk.helper;

import com.meltatec.omgbase.config.AppConfig;

/**
 * Base URL (scheme and host, no trailing slash) of the CRM server, from the setting crmHost.
 */
public class CrmHost {

    private static final String KEY_CRM_HOST = "crmHost";

    public static String getBaseUrl() {
        return AppConfig.readStringConfig(KEY_CRM_HOST);
    }
}
