package com.meltatec.sdk.config;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.constants.AppConstants;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.json.JSONObject;

/**
 * Game options from the server's remote config, and the app's channel.
 */
public class GameConfig {

    private static final Object LOCK = new Object();

    private static JSONObject gameOptions;

    /**
     * The app's channel from the settings.
     */
    public static String getAppChannel() {
        return AppConfig.readStringConfig(AppConstants.appChannel);
    }

    /**
     * The game options last received from the server; an empty object until they arrive.
     */
    public static JSONObject getGameOptions() {
        synchronized (LOCK) {
            return gameOptions != null ? gameOptions : new JSONObject();
        }
    }

    /**
     * Asks the server for the options of this game version and keeps them.
     */
    public static void refresh() {
        OMDataManager.getInstance().refushRemoteConfig(AppUtils.getAppVersionName(), new OMHttpResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject options) {
                OMLog.log("game options: " + options);
                synchronized (LOCK) {
                    gameOptions = options;
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }
}
