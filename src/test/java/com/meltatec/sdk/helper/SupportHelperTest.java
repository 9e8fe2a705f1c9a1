/*
 * Checks that the feedback red dot follows unread support replies for the logged-in player. The
 * dot starts off, and turns on once the support service marks that player's user id as unread. The
 * finally block clears the flag again, so later tests in the same process start without it.
 */
package com.meltatec.sdk.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatec.omgzendesk.ZendeskSupportServiceServiceImpl;
import com.meltatec.sdk.open.MeltatecSdKApi;

import hk.garnonor.td.example.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class SupportHelperTest {

    @Test
    public void redDotFollowsLoggedInPlayersUnreadReplies() {
        GameTestSupport.loginAsVisitor(true);
        String userId = MeltatecSdKApi.getCurrentUser().getId();
        assertFalse(MeltatecSdKApi.checkFeedbackRedDot());
        ZendeskSupportServiceServiceImpl.setUnread(userId, true);
        try {
            assertTrue(MeltatecSdKApi.checkFeedbackRedDot());
        } finally {
            ZendeskSupportServiceServiceImpl.setUnread(userId, false);
        }
    }
}
