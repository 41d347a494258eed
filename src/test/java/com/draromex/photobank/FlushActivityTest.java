/*
 * Tests the splash in its two launch modes, chosen by the count stored in the countapp
 * preferences. With no count it shows a three-page guide after a delay and waits for its start
 * button. With a count of 2 it skips the guide and opens the site by itself after the wait.
 */
package com.draromex.photobank;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.draromex.photobank.activity.FlushActivity;
import com.draromex.photobank.activity.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash with its first-run guide. */
public class FlushActivityTest extends AppTest {

    @Test
    public void firstLaunchShowsTheGuideAndItsStartButtonOpensTheSite() {
        FlushActivity splash = open(FlushActivity.class, null);
        View guide = splash.findViewById(R.id.yindaoRe);
        View start = splash.findViewById(R.id.ljqdzg);
        assertFalse(shown(guide));
        // The guide starts hidden and appears only after a delay, and no screen is started
        // meanwhile.
        waitFor("guide", () -> shown(guide));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ViewPager pages = splash.findViewById(R.id.yindaovp);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // The start button shows only on the last page, index 2 of the 3.
        assertFalse(shown(start));
        pages.setCurrentItem(2);
        assertTrue(shown(start));

        start.performClick();
        // Clicking start stores count 2. The default of 1 passed to getInt makes a missing key
        // fail this check.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("countapp", Context.MODE_PRIVATE).getInt("count", 1));
        next(splash, WebActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensTheSiteAfterTheWait() {
        // commit writes the preference synchronously, so the splash built on the next line already
        // reads count 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("countapp", Context.MODE_PRIVATE).edit().putInt("count", 2).commit();
        FlushActivity splash = open(FlushActivity.class, null);
        waitFor("site", splash::isFinishing);
        assertFalse(shown(splash.findViewById(R.id.yindaoRe)));
        next(splash, WebActivity.class);
    }
}
