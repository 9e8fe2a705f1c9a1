/*
 * Hio module contract: login and pay events, with the paid amount passed as text.
 */
package com.meltatec.omgbase.hio;

import com.meltatec.omgbase.base.IService;

public interface IHioService extends IService {

    void onLoginEvent(String userId, String userName);

    void onPayEvent(String userId, String userName, String roleId, String pay);
}
