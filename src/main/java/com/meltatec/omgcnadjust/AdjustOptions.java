package com.meltatec.omgcnadjust;

import android.text.TextUtils;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.constants.AppConstants;

/**
 * Adjust options from the settings: the app token (adjustToken) and the app secret (adjustSecret,
 * the secret id and four info numbers separated by commas, as Adjust's dashboard gives them).
 */
class AdjustOptions {

    private final String appToken;
    private final long[] appSecrets;

    private AdjustOptions(String appToken, long[] appSecrets) {
        this.appToken = appToken;
        this.appSecrets = appSecrets;
    }

    /**
     * Loads the options; null when the app token or the app secret is not set.
     */
    static AdjustOptions load() {
        String token = AppConfig.readStringConfig(AppConstants.ADJUST_TOKEN);
        String secret = AppConfig.readStringConfig(AppConstants.ADJUST_SECRET);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            return null;
        }
        // A part that is not a number throws NumberFormatException, an IllegalArgumentException.
        String[] parts = secret.split(",");
        long[] secrets = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            secrets[i] = Long.parseLong(parts[i].trim());
        }
        return new AdjustOptions(token, secrets);
    }

    /**
     * The app secret: secret id first, then the four info numbers.
     */
    long[] getAppSecrets() {
        return appSecrets;
    }

    /**
     * The app token.
     */
    String getAppToken() {
        return appToken;
    }

    @Override
    public String toString() {
        // The secret's numbers are left out of the log; only its id is shown.
        return "appToken=" + appToken + ", secretId=" + appSecrets[0];
    }
}
