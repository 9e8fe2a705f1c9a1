// Stand-in for the Zendesk Support module (unread replies per user), loaded by name by OMProvider.
package com.meltatec.omgzendesk;

import android.content.Context;

import com.meltatec.omgbase.zendesk.IZendeskSupportService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZendeskSupportServiceServiceImpl implements IZendeskSupportService {

    private static final Set<String> unreadUsers = new HashSet<>();
    private final Map<String, String> deviceUsers = new HashMap<>();

    /** Test hook: whether the user has unread support replies. */
    public static synchronized void setUnread(String userId, boolean unread) {
        if (unread) {
            unreadUsers.add(userId);
        } else {
            unreadUsers.remove(userId);
        }
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public synchronized void registerDevice(String userId, String deviceId) {
        deviceUsers.put(deviceId, userId);
    }

    @Override
    public boolean checkUpdate(String deviceId) {
        String userId;
        synchronized (this) {
            userId = deviceUsers.get(deviceId);
        }
        synchronized (ZendeskSupportServiceServiceImpl.class) {
            // No Zendesk request is made; the unread state is only what setUnread recorded for the
            // user registered on that device.
            return userId != null && unreadUsers.contains(userId);
        }
    }
}
