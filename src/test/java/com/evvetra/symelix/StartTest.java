/*
 * Tests the app's launch path. A fresh install sends the user to the privacy WebviewActivity with
 * its agree box. After the host records agreement and permissions, launch shows only the first of
 * the four tabs and creates both services, and a tab click switches fragments and highlights only
 * that tab. tearDown stops the host after each test, whether or not it started the server.
 */
package com.evvetra.symelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.activity.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void freshInstallOpensThePrivacyPageWithItsAgreeBox() {
        MainFragActivity main = Robolectric.buildActivity(MainFragActivity.class).setup().get();
        // The privacy page is started for a result, so it is taken from the for-result queue.
        Intent page = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page is built from the same intent, so it reads the extras the main activity set.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        assertEquals(View.VISIBLE, web.agreeContainer.getVisibility());
    }

    @Test
    public void agreedWithAccountAndPermissionsShowsFourTabsAndStartsBothServices() throws Exception {
        host.startServer();
        host.agreeAndGrant();
        MainFragActivity main = host.launch();
        assertTrue(MainFragActivity.firstFragment.isVisible());
        assertTrue(MainFragActivity.secondFragment.isHidden() && MainFragActivity.thirdFragment.isHidden() && MainFragActivity.fourthFragment.isHidden());
        assertEquals(View.VISIBLE, main.tabFour.getVisibility());
        // The static instances are non-null only once both services have been created.
        assertNotNull(mainService.instance);
        assertNotNull(ChatHeadService.instance);
    }

    @Test
    public void tabClickShowsThatTabsFragmentAndHighlightsOnlyIt() throws Exception {
        host.startServer();
        host.agreeAndGrant();
        MainFragActivity main = host.launch();
        main.tabThree.performClick();
        // Idling the main looper lets the fragment transaction commit before visibility is
        // checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(MainFragActivity.thirdFragment.isVisible());
        assertTrue(MainFragActivity.firstFragment.isHidden());
        // Highlighting means that only the selected tab's text colour differs from
        // colorTextDisabled.
        int off = main.getColor(R.color.colorTextDisabled);
        assertTrue(off != main.tabThree.getCurrentTextColor());
        assertTrue(off == main.tabOne.getCurrentTextColor() && off == main.tabTwo.getCurrentTextColor() && off == main.tabFour.getCurrentTextColor());
    }
}
