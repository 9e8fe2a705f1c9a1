/*
 * An upgrade service. An event callback can be set for upgrade steps, and checkUpgrade reports its
 * outcome to the callback it is given.
 */
package com.meltatec.omgbase.upgrade;

import android.support.v4.app.FragmentActivity;

import com.meltatec.omgbase.base.IService;

public interface IUpgradeService extends IService {

    void setUpgradeEventCallback(OMUpgradeEventCallback callback);

    void checkUpgrade(FragmentActivity activity, OMUpgradeCallback callback);
}
