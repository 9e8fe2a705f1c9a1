/*
 * Returns the crmHost setting read through AppConfig, unchanged; nothing here adds or strips a
 * trailing slash.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.config.AppConfig;

/**
 * Base URL (scheme and host, no trailing slash) of the CRM server, from the setting crmHost.
 */
public class ccdo {

    private static final String KEY_CRM_HOST = "crmHost";

    public static String ccdo() {
        return AppConfig.readStringConfig(KEY_CRM_HOST);
    }
}
