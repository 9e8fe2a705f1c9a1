/*
 * Three plain constants, carrying no fields or behaviour of their own.
 */
package com.meltatec.sdk.open.bean;

/**
 * Which login screen the SDK shows: the default list, automatic device login, or invite code.
 */
public enum MLoginUIType {
    DEFAULT,
    DEVICEIDAUTO,
    INVITECODE
}
