/*
 * Starts an upgrade check through the upgrade service. Before the check it attaches a listener
 * that turns silent-download, download, install and activation events into analytics records. When
 * no upgrade service is registered, the callback is told at once that no new version exists.
 */
package com.meltatec.sdk.helper;

import android.support.v4.app.FragmentActivity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.upgrade.OMUpgradeEventCallback;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;

/**
 * 升级
 */
public class UpgradeHelper {

    public static void checkUpgrade(FragmentActivity activity, final OMUpgradeCallback callback) {
        IUpgradeService service = OMProvider.getInstance().getUpgradeService();
        if (service != null) {
            // The listener is attached before checkUpgrade is called, so events raised during the
            // check are captured.
            service.setUpgradeEventCallback(new OMUpgradeEventCallback() {
                @Override
                public void onSilentDownloadEvent() {
                    OMAnalyticsHelper.logByPermission("silent");
                }

                @Override
                public void onDownloadEvent(boolean isSuccess) {
                    // The flag is inverted for analytics: a successful download records 0 and a
                    // failed one records 1. The install event below uses the same rule.
                    OMAnalyticsHelper.logByUpgrade("update", !isSuccess ? 1 : 0);
                }

                @Override
                public void onInstallEvent(boolean isSuccess) {
                    OMAnalyticsHelper.logByUpgrade("install", !isSuccess ? 1 : 0);
                }

                @Override
                public void onUpgradeActivationEvent() {
                    OMAnalyticsHelper.logByPermission("activation");
                }
            });
            service.checkUpgrade(activity, callback);
        } else {
            callback.onUpgradeNotNew();
        }
    }
}
