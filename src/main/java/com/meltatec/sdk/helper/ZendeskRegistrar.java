/*
 * Logs, then registers the user's id together with SdkConfig's unique id with the Zendesk support
 * service from OMProvider; when OMProvider returns no such service, only the first log line is
 * written.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;

public class ZendeskRegistrar {
    public static void registerUserToZendesk(OMUserBean user) {
        OMLog.log("注册用户id到zendesk");
        if (OMProvider.getInstance().getZendeskSupportService() != null) {
            OMLog.log("注册用户id到zendesk：" + user.getUser_id());
            OMProvider.getInstance().getZendeskSupportService().registerDevice(user.getUser_id(), SdkConfig.getInstance().getUniqueId());
        }
    }
}
