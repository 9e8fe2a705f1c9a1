/*
 * onRewardFail adds an MRewardResultBean carrying the code and message explaining why no reward
 * was given.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;

/**
 * Registered by the game; told how a rewarded video for its request ended.
 */
public interface MAdCallback {

    void onRewardSuccess(MRewardRequestBean request);

    void onRewardFail(MRewardRequestBean request, MRewardResultBean result);
}
