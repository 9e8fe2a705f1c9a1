/*
 * Envelope with no data of its own; server_time sits beside code and message and reads 0 until
 * filled.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the anti-addiction check: code 1 = may play, 40006-40015 = limits; server_time is sent
 * back with the next check.
 */
public class OMAddictionTimeBean extends OMBaseResult<Object> {

    private long server_time;

    public long getServerTime() {
        return server_time;
    }
}
