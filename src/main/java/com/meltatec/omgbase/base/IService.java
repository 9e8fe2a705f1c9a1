/*
 * The one call every module gets: init with a Context and the app's debug flag.
 */
package com.meltatec.omgbase.base;

import android.content.Context;

/**
 * Common part of the service modules that OMProvider loads by class name.
 */
public interface IService {

    void init(Context context, boolean isDebug);
}
