package com.meltatec.omgbase.ironsource;

/**
 * Result of showing an ironSource rewarded video; no caller reads a result yet.
 */
public interface IIronSourceRewardListener {
}
