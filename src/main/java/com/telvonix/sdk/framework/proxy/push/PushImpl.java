/*
 * Lazily created singleton whose initChannel only logs a line and reads neither the context nor
 * the init data it is given.
 */
package com.telvonix.sdk.framework.proxy.push;

import android.content.Context;

import com.telvonix.sdk.framework.util.AceLogUtil;

import org.json.JSONObject;

/**
 * Starts the channel push SDK named by the init reply. This build holds no push channel.
 */
public class PushImpl {

    private static PushImpl instance;
    private static final Object LOCK = new Object();

    /**
     * The lock keeps concurrent first calls from creating two instances.
     */
    public static PushImpl getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PushImpl();
            }
            return instance;
        }
    }

    public void initChannel(Context context, JSONObject initData) {
        AceLogUtil.d("no push channel in this build");
    }
}
