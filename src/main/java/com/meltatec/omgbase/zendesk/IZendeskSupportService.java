/*
 * Contract of the support module: registerDevice ties a user to a device id, which checkUpdate
 * then takes.
 */
package com.meltatec.omgbase.zendesk;

import com.meltatec.omgbase.base.IService;

public interface IZendeskSupportService extends IService {

    void registerDevice(String userId, String deviceId);

    /**
     * Whether the user registered on this device has unread support replies.
     */
    boolean checkUpdate(String deviceId);
}
