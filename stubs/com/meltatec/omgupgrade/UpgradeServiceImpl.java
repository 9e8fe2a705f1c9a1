// Stand-in for the upgrade module: a newer version exists when the setting upgradeVersionCode is
// above the app's version code. Loaded by name by OMProvider.
package com.meltatec.omgupgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.upgrade.OMUpgradeEventCallback;

public class UpgradeServiceImpl implements IUpgradeService {

    private OMUpgradeEventCallback eventCallback;

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void setUpgradeEventCallback(OMUpgradeEventCallback callback) {
        eventCallback = callback;
    }

    /** A newer version starts the upgrade (activation event); otherwise the game hears "not new". */
    @Override
    public void checkUpgrade(FragmentActivity activity, OMUpgradeCallback callback) {
        int current;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            callback.onUpgradeFailed(-1, e.getMessage());
            return;
        }
        int latest;
        try {
            latest = Integer.parseInt(AppConfig.readStringConfig("upgradeVersionCode").trim());
        } catch (NumberFormatException e) {
            // A non-numeric setting counts as the current version, so the check reports
            // onUpgradeNotNew; no update server is asked.
            latest = current;
        }
        if (latest > current) {
            if (eventCallback != null) {
                eventCallback.onUpgradeActivationEvent();
            }
        } else {
            callback.onUpgradeNotNew();
        }
    }
}
