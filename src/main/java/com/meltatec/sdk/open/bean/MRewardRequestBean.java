package com.meltatec.sdk.open.bean;

/**
 * The game's rewarded-video request; the SDK hands the same object back in MAdCallback.
 */
public class MRewardRequestBean {
}
