/*
 * Jiguang module contract; getPushToken returns the token directly rather than through a listener.
 */
package com.meltatec.omgbase.jiguang;

import android.content.Context;

import com.meltatec.omgbase.base.IService;

public interface IJiguangService extends IService {

    String getPushToken(Context context);
}
