/*
 * A service contract that reports register, login and purchase outcomes with a channel and a
 * success flag. It also sets a user id and follows the activity's pause and resume.
 */
package com.meltatec.omgbase.toutiao;

import android.content.Context;

import com.meltatec.omgbase.base.IService;

public interface IToutiaoService extends IService {

    void onEventRegister(String channel, boolean isSuccess);

    void onEventLogin(String channel, boolean isSuccess);

    /**
     * isSuccess comes before paymentChannel, so the last two arguments must be passed in that
     * order.
     */
    void onEventPurchase(String contentType, String contentId, String contentName, String currency, boolean isSuccess,
                         String paymentChannel);

    void setUserUniqueID(String userId);

    void onPause(Context context);

    void onResume(Context context);
}
