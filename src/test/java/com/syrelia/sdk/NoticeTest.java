/*
 * Drives the login notice dialog through its buttons. Each call to notice() fills the "notice"
 * section of a fresh SdkServer config with show, content, href and force. It then starts a
 * GameHost against that server and calls Login so the dialog appears. The tests click the confirm
 * ("notice_suer") or cancel ("notice_cancel") button, then check whether the dialog closed,
 * whether a view intent for the link started, and what SdkConfig.noticeEnabled holds. The host
 * field is set by notice() and read by id(), so id() can only run after notice().
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.syrelia.sdk.view.MSActivity;
import com.zalrelor.njcq5.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private GameHost host;

    /** Logs in with the notice on, and returns the notice's dialog. */
    private Dialog notice(String href, String force) throws Exception {
        // A new server per call means a new GameHost, whose constructor resets
        // SdkConfig.noticeEnabled to true and clears NoticeDialog's singleton; this is what lets
        // the cancel test call notice() twice in one test.
        SdkServer server = new SdkServer();
        JSONObject notice = server.config.getJSONObject("notice");
        notice.put("show", 1);
        notice.put("content", "Maintenance tonight");
        notice.put("href", href);
        notice.put("force", force);
        host = new GameHost(server, true).started();
        Accessor.Singleton().Login();
        // getLatestDialog is the most recent dialog Robolectric recorded, so these checks only
        // hold if Login itself showed the notice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance tonight", ((TextView) dialog.findViewById(id("modle_notice"))).getText().toString());
        return dialog;
    }

    private int id(String name) {
        // Looks up ids by resource name at run time; getIdentifier returns 0 for an unknown name.
        return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
    }

    private void click(Dialog dialog, String button) {
        dialog.findViewById(id(button)).performClick();
    }

    @Test
    public void forcedNoticeWithoutLinkClosesAndStaysOn() throws Exception {
        Dialog dialog = notice("", "on");
        click(dialog, "notice_suer");
        assertFalse(dialog.isShowing());
        assertTrue(SdkConfig.noticeEnabled);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void optionalNoticeWithoutLinkGoesOnToTheLoginScreen() throws Exception {
        Dialog dialog = notice("", "off");
        click(dialog, "notice_suer");
        assertFalse(dialog.isShowing());
        // launch fails the test unless the next started activity is an MSActivity, so this also
        // proves the optional notice hands over to that screen.
        assertEquals(101, host.launch(MSActivity.class).getIntent().getIntExtra("V", 0));
    }

    @Test
    public void aRecreatedGameShowsTheNoticeOnItsOwnDialog() throws Exception {
        Dialog first = notice("", "on");
        click(first, "notice_cancel");
        // The second MainActivity is built without a new GameHost, so NoticeDialog's singleton is
        // not cleared; assertSame checks that the new dialog is bound to the new activity and not
        // to the destroyed one.
        host.game.pause().stop().destroy();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Accessor.Singleton().Login();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertSame(game, ((ContextWrapper) second.getContext()).getBaseContext());
    }

    @Test
    public void forcedNoticeWithLinkOpensItAndStays() throws Exception {
        Dialog dialog = notice("https://example.com/news", "on");
        click(dialog, "notice_suer");
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/news", link.getDataString());
        // With force on and a link, the click opens the link but leaves the dialog up.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void optionalNoticeWithLinkOpensItAndCloses() throws Exception {
        Dialog dialog = notice("https://example.com/news", "off");
        click(dialog, "notice_suer");
        assertEquals("https://example.com/news", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(SdkConfig.noticeEnabled);
    }

    @Test
    public void cancelClosesTheNoticeAndKeepsItOnOnlyWhenForced() throws Exception {
        Dialog forced = notice("", "on");
        click(forced, "notice_cancel");
        assertFalse(forced.isShowing());
        assertTrue(SdkConfig.noticeEnabled);

        Dialog optional = notice("", "off");
        click(optional, "notice_cancel");
        assertFalse(optional.isShowing());
        assertFalse(SdkConfig.noticeEnabled);
        // getNextStartedActivity consumes what it returns, and null here means neither cancel
        // click started anything.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
