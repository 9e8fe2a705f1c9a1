/*
 * Checks that OMProvider, set up from a Robolectric application, first registers the adjust and
 * share implementations and then starts them. initServiceImpl only puts the objects in place, with
 * no ad id yet. initNoNeedPermissionService is what marks adjust initialized, loads its token and
 * logs the share service start.
 */
package com.meltatec.omgbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.share.SharePlatformServiceImpl;
import com.meltatec.omgcnadjust.AdjustServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OMProviderTest {

    @Test
    public void registersAdjustAndShareAndStartsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static instance field keeps a provider set up by an earlier test out of
        // this one.
        ReflectionHelpers.setStaticField(OMProvider.class, "instance", null);
        OMProvider provider = OMProvider.getInstance();

        provider.initServiceImpl(app, true);
        IAdjustService adjust = provider.getAdjustService();
        assertTrue(adjust instanceof AdjustServiceImpl);
        assertTrue(provider.getShareService() instanceof SharePlatformServiceImpl);
        // The ad id is still empty here because the services have been registered but not yet
        // started.
        assertEquals("", adjust.getAdjustAdId());

        provider.initNoNeedPermissionService(app, true);
        assertTrue(ReflectionHelpers.<Boolean>getField(adjust, "initialized"));
        // token from the shipped settings
        assertEquals("exampltoken1", adjust.getAdjustToken());
        assertTrue(ShadowLog.getLogsForTag("[ACE-SHARE]").stream().anyMatch(l -> l.msg.contains("share service init")));
    }
}
