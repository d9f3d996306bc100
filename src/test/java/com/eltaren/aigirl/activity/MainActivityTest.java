/*
 * Checks MainActivity's pager and its video download step for a logged-in user. One test moves
 * between pages by tab, by switchViewPager and by the "page" extra. The other makes the server
 * fail girl 2's face videos and checks that the download still finishes without writing its meta
 * file.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.service.GirlVideosDownloadManager;
import com.eltaren.aigirl.views.host.HostView2;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    /** Opens on the host page; tabs and switchViewPager change the page; extra page=2 opens the market. */
    @Test
    public void pagesTabsAndPageExtra() {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The condition is already true, so this call only lets waitFor run once before the pager
        // is read.
        waitFor(() -> true);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((PageAdapter) pager.getAdapter()).getCurFragment() instanceof HostView2);
        activity.switchViewPager(3);
        assertEquals(3, pager.getCurrentItem());
        // A second screen started with the extra page=2 opens directly on page 2, the market.
        MainActivity market = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("page", 2)).setup().get();
        assertEquals(2, ((ViewPager) market.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Face videos the server answers with an error are not recorded as done; the download still ends. */
    @Test
    public void failedVideoDownloadsStayToDo() {
        login();
        // Gives the user girl 2, whose face videos the test makes fail.
        GlobalData.user.ownGirls.put("2", 1);
        // The meta file sits in the folder of girl 2's FAQ_NORMAL video. Deleting it first means
        // any meta found afterwards was written by this run.
        File meta = new File(new File(GirlVideosDownloadManager.INSTANCE.getUriByIntent("2", "FAQ_NORMAL").getPath()).getParent(), "meta");
        meta.delete();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicBoolean done = new AtomicBoolean();
        // Answers 404 with an empty JSON body for requests under this path. The finally block
        // resets the path with (0, null) so later tests get normal answers even if the wait fails.
        SERVER.setAnswer("/video/2/face/", 404, "{}");
        try {
            activity.downloadGirlVideos(() -> {
                done.set(true);
                return Unit.INSTANCE;
            });
            // done flips only when downloadGirlVideos calls its callback, so the wait ends once
            // the download has finished despite the errors.
            waitFor(done::get);
        } finally {
            SERVER.setAnswer("/video/2/face/", 0, null);
        }
        // With no meta file, the failed videos were not recorded as done.
        assertFalse(meta.exists());
    }
}
