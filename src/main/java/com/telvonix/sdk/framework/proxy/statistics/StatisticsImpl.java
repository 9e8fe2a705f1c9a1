/*
 * Lazily created singleton shaped like PushImpl: initChannel only logs a line and reads neither
 * the context nor the init data.
 */
package com.telvonix.sdk.framework.proxy.statistics;

import android.content.Context;

import com.telvonix.sdk.framework.util.AceLogUtil;

import org.json.JSONObject;

/**
 * Starts the channel statistics SDK named by the init reply. This build holds no statistics
 * channel.
 */
public class StatisticsImpl {

    private static StatisticsImpl instance;
    private static final Object LOCK = new Object();

    /**
     * Creation is guarded by LOCK, so concurrent first calls still share one instance.
     */
    public static StatisticsImpl getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new StatisticsImpl();
            }
            return instance;
        }
    }

    public void initChannel(Context context, JSONObject initData) {
        AceLogUtil.d("no statistics channel in this build");
    }
}
