/*
 * A mutable holder for one share request, filled through setters before it is handed to a share
 * handler. Two fields have defaults: platform SYSTEM and content TEXT. The other fields start as
 * null.
 */
package com.meltatec.omgbase.share.params;

import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;

/**
 * A share request built by the game. Unset, it is a text share to the system share sheet.
 * shareSite and shareExt1-3 are only passed on to the SDK's analytics.
 */
public class ShareParams {

    /**
     * Defaults to SYSTEM. setSharePlatform does no null check, so passing null replaces this
     * default with null.
     */
    private SharePlatformType sharePlatform = SharePlatformType.SYSTEM;
    /**
     * Defaults to TEXT. Like the platform, it can be set to null by the setter.
     */
    private ShareContentType shareType = ShareContentType.TEXT;
    private String title;
    private String desc;
    /**
     * Per ShareContentType, this path is what an IMAGE share carries. A TEXT share uses the title
     * and desc.
     */
    private String imagePath;
    /**
     * The analytics fields are stored as given. They stay null unless the game sets them.
     */
    private String shareSite;
    private String shareExt1;
    private String shareExt2;
    private String shareExt3;

    public SharePlatformType getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(SharePlatformType sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ShareContentType getShareType() {
        return shareType;
    }

    public void setShareType(ShareContentType shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getShareSite() {
        return shareSite;
    }

    public void setShareSite(String shareSite) {
        this.shareSite = shareSite;
    }

    public String getShareExt1() {
        return shareExt1;
    }

    public void setShareExt1(String shareExt1) {
        this.shareExt1 = shareExt1;
    }

    public String getShareExt2() {
        return shareExt2;
    }

    public void setShareExt2(String shareExt2) {
        this.shareExt2 = shareExt2;
    }

    public String getShareExt3() {
        return shareExt3;
    }

    public void setShareExt3(String shareExt3) {
        this.shareExt3 = shareExt3;
    }
}
