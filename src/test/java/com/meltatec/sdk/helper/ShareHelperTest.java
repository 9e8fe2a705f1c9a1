/*
 * Checks sharing through MeltatecSdKApi inside the example game; the shared listener writes the
 * result code into code, and each test waits until it is set. A text share opens the system sheet
 * and reports SUCCESS, and a later onShareActivityResult leaves that result unchanged. A missing
 * image file reports FAILED. A platform without a handler reports NOT_INSTALLED and shows its enum
 * name in a toast.
 */
package com.meltatec.sdk.helper;

import static hk.garnonor.td.example.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.ShareResultCode;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.sdk.open.MeltatecSdKApi;

import hk.garnonor.td.example.ExampleGameActivity;
import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class ShareHelperTest {

    /**
     * null means no result yet; a boxed Integer lets the tests wait for any code, including 0.
     */
    private final Integer[] code = {null};
    private final IOMShareListener listener = (platform, c, message) -> code[0] = c;

    @Test
    public void gameSharesTextThroughSystemSheet() {
        ExampleGameActivity game = GameTestSupport.startGame();
        ShareParams params = new ShareParams();
        params.setTitle("Victory");
        params.setDesc("I won");

        MeltatecSdKApi.share(game, params, listener);
        await(() -> code[0] != null);

        assertEquals(ShareResultCode.SUCCESS.getCode(), (int) code[0]);
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only a title and a description were set, and the send intent comes out as plain text
        // carrying the description.
        assertEquals("text/plain", send.getType());
        assertEquals("I won", send.getStringExtra(Intent.EXTRA_TEXT));
        // The game forwards its onActivityResult; the system sheet has nothing more to report.
        MeltatecSdKApi.onShareActivityResult(1, Activity.RESULT_CANCELED, null);
        // Gives any late report time to reach the listener before the code is checked again.
        GameTestSupport.settle(50);
        assertEquals(ShareResultCode.SUCCESS.getCode(), (int) code[0]);
    }

    @Test
    public void failuresReachListener() {
        ExampleGameActivity game = GameTestSupport.startGame();
        ShareParams params = new ShareParams();
        params.setShareType(ShareContentType.IMAGE);
        // The path names a file that was never written.
        params.setImagePath(new File(game.getCacheDir(), "none.jpg").getPath());
        MeltatecSdKApi.share(game, params, listener);
        await(() -> code[0] != null);
        assertEquals(ShareResultCode.FAILED.getCode(), (int) code[0]);
        assertNull(shadowOf(game).getNextStartedActivity());

        // a platform this build has no handler for: the player is told it is not installed
        code[0] = null;
        // code was reset just above, so the await sees only this share's result. The missing image
        // path stays set, so the test expects the platform check to decide the outcome.
        params.setSharePlatform(SharePlatformType.WECHAT);
        MeltatecSdKApi.share(game, params, listener);
        await(() -> code[0] != null);
        assertEquals(ShareResultCode.NOT_INSTALLED.getCode(), (int) code[0]);
        assertEquals("WECHAT", ShadowToast.getTextOfLatestToast());
    }
}
