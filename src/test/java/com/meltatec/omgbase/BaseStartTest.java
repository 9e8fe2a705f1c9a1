/*
 * Robolectric tests of the base library's start-up: preInit with a leftover store in the old
 * format, resource lookup by name, settings defaults and overrides, and MBaseUtils.method0 run
 * against an Activity. The first test resets static singletons through ReflectionHelpers so it
 * behaves like a fresh process. The other tests use the application Robolectric provides and
 * values written with saveSdkConfig.
 */
package com.meltatec.omgbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import hk.garnonor.td.R;

@RunWith(RobolectricTestRunner.class)
public class BaseStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * preInit on a fresh process, with a store an older SDK version left in MMKV.
     */
    @Test
    public void preInitStartsTheBase() throws Exception {
        // Clearing sApp, shipped and instance, and emptying the KVUtils instance map, undoes state
        // an earlier test may have left, since all of it lives in static fields.
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        ReflectionHelpers.setStaticField(AppConfig.class, "shipped", null);
        ReflectionHelpers.setStaticField(MeltatecGameSdk.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(KVUtils.class, "instances").clear();
        OMLog.init(false, false);
        // Writes a CONFIG file in the old place, one key@Type=value entry per line, so preInit has
        // something to move.
        File old = new File(app.getFilesDir(), "mmkv/CONFIG");
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write("token@String=abc\nlaunches@Integer=3\n".getBytes(StandardCharsets.UTF_8));
        }

        MeltatecGameSdk.getInstance().preInit(app);

        assertSame(app, Utils.getApp());
        assertEquals("1001", AppConfig.readStringConfig("appId"));
        // A value saved with saveSdkConfig must be the one read back, checked here with
        // appChannel.
        AppConfig.saveSdkConfig("appChannel", "store");
        assertEquals("store", AppConfig.readStringConfig("appChannel"));
        OMLog.log("base started");
        // ShadowLog captures Log output, so the message logged on the line before must appear
        // under the [ACE-SDK] tag.
        assertTrue(ShadowLog.getLogsForTag("[ACE-SDK]").stream().anyMatch(l -> "base started".equals(l.msg)));
        // the old store was moved into the preferences
        assertEquals("abc", KVUtils.getInstance().getString("token"));
        // The Integer type in the old entry survives the move, so getInt returns 3 rather than a
        // string.
        assertEquals(3, KVUtils.getInstance().getInt("launches"));

        KVUtils.getInstance("USER").put("name", "Ann");
        // Dropping the cached instances makes KVUtils open the USER store again, so the name must
        // have been stored and not just cached.
        ReflectionHelpers.<Map<?, ?>>getStaticField(KVUtils.class, "instances").clear();
        assertEquals("Ann", KVUtils.getInstance("USER").getString("name"));
    }

    @Test
    public void resourcesUtilFindsResourcesByName() {
        assertEquals(R.layout.m_activity_login, ResourcesUtil.getLayoutId(app, "m_activity_login"));
        assertEquals(R.raw.omgsdk_config, ResourcesUtil.getRawIdByName(app, "omgsdk_config"));
        assertEquals(R.id.feedback_game_layout, ResourcesUtil.getViewId(app, "feedback_game_layout"));
        assertEquals(R.string.m_feedback_submit_question_request_permission,
                ResourcesUtil.getStringId(app, "m_feedback_submit_question_request_permission"));
        // An unknown name gives 0 instead of an exception.
        assertEquals(0, ResourcesUtil.getLayoutId(app, "no_such_layout"));
    }

    @Test
    public void settingsAreNeverNullAndSavedValuesWin() {
        assertEquals("", AppConfig.readStringConfig("noSuchKey"));
        // Even a null default comes back as an empty string.
        assertEquals("", AppConfig.readStringConfig("noSuchKey", null));
        // set but empty in the shipped file
        assertEquals("x", AppConfig.readStringConfig("qqAppId", "x"));
        assertTrue(AppConfig.readBooleanConfig("sdkAntiAddiction"));
        // saveSdkConfig takes text, so false is saved as "false" and must then be read back as a
        // boolean false.
        AppConfig.saveSdkConfig("sdkAntiAddiction", String.valueOf(false));
        assertFalse(AppConfig.readBooleanConfig("sdkAntiAddiction"));
    }

    @Test
    public void appCheckRefusesAnotherApp() {
        Activity game = Robolectric.buildActivity(Activity.class).get();
        // An Activity of the test app passes; setting packageName to another package, or to an
        // empty value, must make the same call return false.
        assertTrue(MBaseUtils.method0(game));
        AppConfig.saveSdkConfig("packageName", "com.other.game");
        assertFalse(MBaseUtils.method0(game));
        AppConfig.saveSdkConfig("packageName", "");
        assertFalse(MBaseUtils.method0(game));
    }
}
