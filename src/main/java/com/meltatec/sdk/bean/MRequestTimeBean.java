/*
 * Holds three request durations and their average.
 */
package com.meltatec.sdk.bean;

/**
 * Durations in ms of the three requests timed at start-up.
 */
public class MRequestTimeBean {

    private long requestOneTime;
    private long requestTwoTime;
    private long requestThreeTime;

    public long getRequestOneTime() {
        return requestOneTime;
    }

    public void setRequestOneTime(long requestOneTime) {
        this.requestOneTime = requestOneTime;
    }

    public long getRequestTwoTime() {
        return requestTwoTime;
    }

    public void setRequestTwoTime(long requestTwoTime) {
        this.requestTwoTime = requestTwoTime;
    }

    public long getRequestThreeTime() {
        return requestThreeTime;
    }

    public void setRequestThreeTime(long requestThreeTime) {
        this.requestThreeTime = requestThreeTime;
    }

    /**
     * Long division truncates: 100, 200 and 301 ms sum to 601, giving 200 rather than 200.33. An
     * unset time counts as 0.
     */
    public long getAvgRequstTime() {
        return (requestOneTime + requestTwoTime + requestThreeTime) / 3;
    }
}
