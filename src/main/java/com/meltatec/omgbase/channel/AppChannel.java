/*
 * Keeps the channel name and id in the "CONFIG" key-value store. init copies the appChannel
 * setting in as the name and, until setChannelId has run once, as the id too. setChannelId marks
 * the id as set, so later inits leave it alone. The getters fall back when the store holds an
 * empty value: the id falls back to the name, and the name to the setting.
 */
package com.meltatec.omgbase.channel;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.constants.AppConstants;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KVUtils;

/**
 * The app's channel. The name comes from the setting appChannel; the id is the one the game set
 * with setChannelId (kept in the "CONFIG" store), else the channel name.
 */
public class AppChannel {

    private static final String KV_CONFIG = "CONFIG";

    private AppChannel() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Stores the channel name from the settings, and the name as the id while the game has set none.
     */
    public static void init() {
        String name = AppConfig.readStringConfig(AppConstants.appChannel);
        KVUtils.getInstance(KV_CONFIG).put(AppConstants.CHANNEL_NAME, name);
        // Once setChannelId has stored the flag, every later init, even after a restart, keeps the
        // game's id; e.g. setting "gp" and game id "x" leave the id at "x".
        if (!KVUtils.getInstance(KV_CONFIG).getBoolean(AppConstants.IS_CHANNEL_UPDATE)) {
            KVUtils.getInstance(KV_CONFIG).put(AppConstants.CHANNEL_ID, name);
        }
        OMLog.log("channel: " + getChannelName() + ", id: " + getChannelId());
    }

    public static String getChannelName() {
        String name = KVUtils.getInstance(KV_CONFIG).getString(AppConstants.CHANNEL_NAME);
        return name.isEmpty() ? AppConfig.readStringConfig(AppConstants.appChannel) : name;
    }

    public static String getChannelId() {
        String id = KVUtils.getInstance(KV_CONFIG).getString(AppConstants.CHANNEL_ID);
        return id.isEmpty() ? getChannelName() : id;
    }

    /**
     * The channel id the game reports; kept across restarts.
     */
    public static void setChannelId(String channel) {
        KVUtils.getInstance(KV_CONFIG).put(AppConstants.CHANNEL_ID, channel);
        KVUtils.getInstance(KV_CONFIG).put(AppConstants.IS_CHANNEL_UPDATE, true);
    }
}
