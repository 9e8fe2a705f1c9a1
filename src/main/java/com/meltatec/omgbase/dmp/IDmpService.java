/*
 * DMP module contract: login, register and purchase events each carry a success flag, plus an
 * app-start event and a user id setter.
 */
package com.meltatec.omgbase.dmp;

import com.meltatec.omgbase.base.IService;

public interface IDmpService extends IService {

    void onEventLogin(String channel, boolean isSuccess);

    void onEventRegister(String channel, boolean isSuccess);

    void onEventPurchase(String contentType, String contentId, String contentName, String currency, boolean isSuccess,
                         String paymentChannel);

    void onEventStartApp();

    void setUserUniqueID(String userId);
}
