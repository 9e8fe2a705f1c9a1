/*
 * Analytics module contract: a setter for the device id and Adjust ad id, and named events with
 * Bundle values.
 */
package com.meltatec.omgbase.analytics;

import android.os.Bundle;

import com.meltatec.omgbase.base.IService;

public interface IAnalyticsService extends IService {

    void setDeviceInfo(String deviceId, String adjustAdId);

    void logEvent(String eventName, Bundle bundle);
}
