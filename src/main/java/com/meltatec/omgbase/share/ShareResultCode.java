/*
 * Fixed outcomes of a share, each pairing a numeric code with a text message. Success is 0 and
 * every failure is negative.
 */
package com.meltatec.omgbase.share;

/**
 * Result codes passed to IOMShareListener.onResult.
 */
public enum ShareResultCode {
    SUCCESS(0, "share success"),
    FAILED(-1, "share failed"),
    NOT_INSTALLED(-2, "share platform not installed");

    /**
     * Set once in the constructor and never changed, since the enum has no setters.
     */
    private final int code;
    private final String message;

    ShareResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
