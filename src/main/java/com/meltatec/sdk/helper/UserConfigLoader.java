package com.meltatec.sdk.helper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.work.BackgroundTasks;

import java.util.List;

public class UserConfigLoader {
    /**
     * Runs only when SdkConfig.getInstance().isLoggedIn() holds. Failures are ignored, so earlier flags keep
     * their values.
     */
    public static void loadUserConfig() {
        if (SdkConfig.getInstance().isLoggedIn()) {
            OMDataManager.getInstance().getUserConfig(new OMHttpResponseCallback<OMUserConfigBean>() {
                @Override
                public void onSuccess(OMUserConfigBean response) {
                    if (response.getData() != null) {
                        // The debug flag is set first because OMLog.init and the isUserDebug() check
                        // on the next lines read it back.
                        SdkConfig.getInstance().setUserDebug(response.getData().getDebugStatus() == 1);
                        OMLog.init(AppConfig.readBooleanConfig("appDebug"), SdkConfig.getInstance().isUserDebug());
                        if (SdkConfig.getInstance().isUserDebug()) {
                            BackgroundTasks.getInstance().startLogUpload();
                        }
                        // The H5 status is set before loadH5PayList runs; that method continues
                        // only when isH5Pay() is true.
                        SdkConfig.getInstance().setH5Pay(response.getData().getH5PayStatus() == 1);
                        loadH5PayList();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                }
            });
        }
    }

    private static void loadH5PayList() {
        if (SdkConfig.getInstance().isLoggedIn() && SdkConfig.getInstance().isH5Pay()) {
            OMDataManager.getInstance().getH5PayList(new OMHttpResponseCallback<List<OMPayItemBean>>() {
                @Override
                public void onSuccess(List<OMPayItemBean> response) {
                    // A null list leaves the previously set pay list untouched.
                    if (response != null) {
                        OMLog.log("获取H5支付信息成功");
                        SdkConfig.getInstance().setPayItems(response);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                }
            });
        }
    }
}
