/*
 * Checks that the channel read from the manifest is "local" and that GlobalData's canPlay follows
 * the foreground state of an activity through its lifecycle.
 */
package com.eltaren.aigirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltaren.aigirl.activity.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyApplicationTest extends AppTestBase {

    /** The channel comes from the manifest; playing stops when the last activity stops and resumes on start. */
    @Test
    public void channelAndCanPlayFollowForeground() {
        assertEquals("local", GlobalData.channel);
        // canPlay is forced false first, so the true after setup can only come from the activity
        // starting.
        GlobalData.INSTANCE.setCanPlay(false);
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        assertTrue(GlobalData.INSTANCE.getCanPlay());
        // Stopping the one activity built here must clear canPlay, and starting it again must set
        // it back.
        controller.pause().stop();
        assertFalse(GlobalData.INSTANCE.getCanPlay());
        controller.start();
        assertTrue(GlobalData.INSTANCE.getCanPlay());
    }
}
