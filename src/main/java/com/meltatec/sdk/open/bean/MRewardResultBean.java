/*
 * Immutable failure reason, built only through the static factories because the constructor is
 * private. Each factory pairs a fixed code with a message.
 */
package com.meltatec.sdk.open.bean;

/**
 * Why a rewarded video gave no reward.
 */
public class MRewardResultBean {

    private static final int CODE_ERROR = 1;
    private static final int CODE_UNAVAILABLE = 2;

    private final int code;
    private final String message;

    private MRewardResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MRewardResultBean error() {
        return new MRewardResultBean(CODE_ERROR, "reward video error");
    }

    /**
     * The message is stored as given, so it may be null; the code is still CODE_ERROR.
     */
    public static MRewardResultBean error(String message) {
        return new MRewardResultBean(CODE_ERROR, message);
    }

    public static MRewardResultBean unAvailable() {
        return new MRewardResultBean(CODE_UNAVAILABLE, "reward video unavailable");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
