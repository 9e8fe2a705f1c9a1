/*
 * Reward results: a count and item name on success, no details on failure.
 */
package com.meltatec.omgbase.applovin;

/**
 * Result of showing a rewarded video.
 */
public interface IApplovinRewardListener {

    void onRewardVideoSuccess(int count, String rewardItem);

    void onRewardVideoFail();
}
