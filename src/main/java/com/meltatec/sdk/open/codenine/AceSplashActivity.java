/*
 * Reads a class name from the appHomeActivity setting, starts that activity and then finishes
 * itself.
 */
package com.meltatec.sdk.open.codenine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;

/**
 * The splash the partner splash ends in: opens the game's home activity, named by the setting
 * appHomeActivity, and closes.
 */
public class AceSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value must be a fully qualified class name that this app's class loader can find.
        String homeActivity = AppConfig.readStringConfig("appHomeActivity");
        try {
            startActivity(new Intent(this, Class.forName(homeActivity)));
        } catch (ClassNotFoundException e) {
            OMLog.error("home activity not found: " + homeActivity);
        }
        // Runs after either branch, so this screen never stays on the back stack; when the class
        // is missing, only the log line is left.
        finish();
    }
}
