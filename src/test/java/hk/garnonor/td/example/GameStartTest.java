package hk.garnonor.td.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class GameStartTest {

    @Test
    public void startsBehindConsent() {
        GameTestSupport.openGame();
        assertFalse(MeltatecSdKApi.isAgreedPrivacyProtection());
        assertTrue(OMProvider.getInstance().getShareService() == null);
    }

    @Test
    public void startsAfterConsentAndVisitorLoginReachesUnity() {
        GameTestSupport.startGame();
        assertTrue(MeltatecSdKApi.isAgreedPrivacyProtection());
        assertTrue(OMProvider.getInstance().getShareService() != null);
    }
}
