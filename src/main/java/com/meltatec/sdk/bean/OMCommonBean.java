package com.meltatec.sdk.bean;

/**
 * A reply whose data nobody reads: only code and message count.
 */
public class OMCommonBean extends OMBaseResult<Object> {
}
