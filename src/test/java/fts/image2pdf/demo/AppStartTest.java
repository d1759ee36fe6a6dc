/*
 * Launches the main screen and checks its first state: toolbar title, the storage permission
 * request, both tabs with their pages, and a tab tap moving the pager. It also counts, in the main
 * looper's queue, the messages waiting on TestActivity's handler, to show that one ad cycle stays
 * pending at start and after a restart. Every test assigns controller, which the teardown winds
 * down.
 */
package fts.image2pdf.demo;

import android.Manifest;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import fts.image2pdf.demo.activities.TestActivity;
import fts.image2pdf.demo.pdf.AdHelper;
import fts.image2pdf.demo.ui.widget.SlidingTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ActivityController<TestActivity> controller;

    /**
     * Runs after every test, so each test must assign controller first.
     */
    @After
    public void leaveApp() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startShowsTitleAndTabsAndAsksForStorage() {
        // Storage permissions are not granted here, so the later assertion can expect the app to
        // have requested both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();

        assertEquals("Image2PDF", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        SlidingTabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Gallery", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Conversion History", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertNotNull(pager.findViewById(R.id.gridview_folderview));
        assertNotNull(pager.findViewById(R.id.listView_conversionHistory));

        // The tab's listener calls setCurrentItem, so tapping the second title makes page 1
        // current.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void adsRunThroughTheStandInEveryThreeMinutes() {
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals(1, waitingAdCycles());
        // Seven minutes of looper time lets due ad cycles run; afterwards a restart must still
        // leave one cycle pending, not two.
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofMinutes(7));
        assertNotNull(AdHelper.interstitialAd);
        controller.pause().stop().restart().resume();
        assertEquals(1, waitingAdCycles());
    }

    /** Counts the runnables waiting on TestActivity's ad handler in the main looper's queue. */
    private static int waitingAdCycles() {
        int count = 0;
        // MessageQueue exposes no listing, so this follows its private head field and each
        // message's next link by reflection.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
             m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getTarget() == TestActivity.handler)
                count++;
        return count;
    }
}
