/*
 * Checks the album site screen: the address and settings it loads with, the page's qyapp calls
 * that set the user and open screens with their ids, and the back key. On each resume the screen
 * reads the flags in Configure. A cleared islogin sends it back to the site's home page, and a set
 * export flag reloads the page, after which the flag is reset.
 */
package com.draromex.photobank;

import android.webkit.WebView;

import com.draromex.photobank.activity.Mubanyulan;
import com.draromex.photobank.activity.QingjianActivity;
import com.draromex.photobank.activity.WebActivity;
import com.draromex.photobank.configure.Configure;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the album site and what its page asks of the app. */
public class WebActivityTest extends AppTest {

    @Test
    public void showsTheSiteAndItsPageLogsInAndOpensScreens() throws Exception {
        WebActivity site = open(WebActivity.class, null);
        WebView web = site.findViewById(R.id.webview);
        assertEquals(Configure.ZHAOPIANYY, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(Configure.USERAGAENT));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        qyapp(web, "login", "u7");
        assertEquals("u7", Configure.userid);
        qyapp(web, "openModel", "101");
        assertEquals("101", next(site, Mubanyulan.class).getIntent().getStringExtra("modleid"));
        qyapp(web, "openQingjian", "5562471");
        assertEquals("5562471", next(site, QingjianActivity.class).getIntent().getStringExtra("cmid"));
    }

    @Test
    public void onReturnActsOnTheFlagsAndResetsThem() {
        // start returns the controller, so the test can drive pause and resume itself.
        ActivityController<WebActivity> controller = start(WebActivity.class, null);
        WebView web = controller.get().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // A subpage is loaded first, so the return to the home address is visible.
        web.loadUrl(Configure.ZHAOPIANYY + "/#/mine");

        Configure.setIslogin(false);
        controller.pause().resume();
        // With islogin false, resuming loads the home address again and sets islogin back to true.
        assertEquals(Configure.ZHAOPIANYY, shadow.getLastLoadedUrl());
        assertTrue(Configure.islogin);

        assertEquals(0, shadow.getReloadInvocations());
        Configure.setIsdaochu(true);
        controller.pause().resume();
        // A set isdaochu gives one reload and is then cleared.
        assertEquals(1, shadow.getReloadInvocations());
        assertFalse(Configure.isdaochu);

        Configure.setIsqjdaochu(true);
        controller.pause().resume();
        // isqjdaochu is handled the same way and brings the count to two.
        assertEquals(2, shadow.getReloadInvocations());
        assertFalse(Configure.isqjdaochu);

        controller.pause().resume();
        // With no flag set, resuming reloads nothing.
        assertEquals(2, shadow.getReloadInvocations());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        WebActivity site = open(WebActivity.class, null);
        WebView web = site.findViewById(R.id.webview);
        shadowOf(web).pushEntryToHistory(Configure.ZHAOPIANYY);
        shadowOf(web).pushEntryToHistory(Configure.ZHAOPIANYY + "/#/album");
        // With two history entries, the first back steps back in the page history and the screen
        // stays open.
        pressBack(site);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(site.isFinishing());
        pressBack(site);
        // The second back leaves the screen.
        assertTrue(site.isFinishing());
    }
}
