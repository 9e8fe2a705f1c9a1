/*
 * Two kinds of share content. TEXT is the default in ShareParams.
 */
package com.meltatec.omgbase.share.type;

/**
 * What a share carries: an image (from ShareParams' image path) or text.
 */
public enum ShareContentType {
    TEXT,
    IMAGE
}
