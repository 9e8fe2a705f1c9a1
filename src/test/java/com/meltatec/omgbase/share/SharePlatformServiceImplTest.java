/*
 * Calls SharePlatformServiceImpl.share directly on a Robolectric activity and inspects both what
 * it starts and what it reports to the result listener. An image share wraps an ACTION_SEND intent
 * in a system chooser and hands the image out through a FileProvider URI. A finishing activity
 * gets FAILED with nothing started. A platform with no handler gets NOT_INSTALLED, plus the share
 * event callback's not-installed notice.
 */
package com.meltatec.omgbase.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharePlatformServiceImplTest {

    /**
     * JUnit makes a new test object for each method, so every test gets its own started activity
     * and the finish() in one test does not carry over.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void imageShareOpensSystemChooser() throws Exception {
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File shot = new File(game.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(image);
        }
        ShareParams params = new ShareParams();
        params.setShareType(ShareContentType.IMAGE);
        params.setImagePath(shot.getPath());
        params.setTitle("Victory");
        params.setDesc("I won");
        // MIN_VALUE is only a starting value; each test expects the listener to overwrite it with
        // a result code.
        int[] code = {Integer.MIN_VALUE};

        new SharePlatformServiceImpl().share(game, params, (platform, c, message) -> code[0] = c);

        assertEquals(ShareResultCode.SUCCESS.getCode(), code[0]);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Victory", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("hk.garnonor.td.omgbase.fileprovider", uri.getAuthority());
        // the copy handed out through the provider's share/ root
        File copy = new File(game.getCacheDir(), uri.getPath());
        // Reading the file back checks that the URI leads to the same bytes that were written.
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareFromAFinishingActivityFails() {
        ShareParams params = new ShareParams();
        // Only a description is set; the finish() just before the call is what the test expects to
        // make the share fail.
        params.setDesc("I won");
        int[] code = {Integer.MIN_VALUE};
        game.finish();

        new SharePlatformServiceImpl().share(game, params, (platform, c, message) -> code[0] = c);

        assertEquals(ShareResultCode.FAILED.getCode(), code[0]);
        // getNextStartedActivity returns null when no activity was started.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void platformWithoutHandlerIsNotInstalled() {
        ShareParams params = new ShareParams();
        params.setSharePlatform(SharePlatformType.WECHAT);
        String[] notInstalled = {null};
        int[] code = {Integer.MIN_VALUE};
        SharePlatformServiceImpl service = new SharePlatformServiceImpl();
        // Only onShareNotInstall records anything, and it receives the platform's enum name.
        service.setShareEventCallback(new OMShareEventCallback() {
            public void onShareStartEvent(ShareParams p) {
            }

            public void onShareSuccess(ShareParams p) {
            }

            public void onShareFailed(ShareParams p) {
            }

            public void onShareInitFailed(ShareParams p) {
            }

            public void onShareNotInstall(String platformName) {
                notInstalled[0] = platformName;
            }
        });

        service.share(game, params, (platform, c, message) -> code[0] = c);

        assertEquals(ShareResultCode.NOT_INSTALLED.getCode(), code[0]);
        assertEquals("WECHAT", notInstalled[0]);
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
