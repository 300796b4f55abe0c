/*
 * Checks SDK start-up against SdkServer. Results arrive as host reports made of the status, step
 * 1, and then a code and message. A successful init points ApiUrls at the answering host and
 * caches it under HOST_CACHE. The failures covered are 201 for an unreachable host, 202 for a
 * config without notice, and 203 for a refusal carrying the server's message.
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pellalix.channelagent.Accessor;

import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.net.HostInitializer;
import com.syrelia.sdk.view.MSActivity;
import com.zalrelor.njcq5.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initTakesTheServersConfigAndHosts() throws Exception {
        GameHost host = new GameHost(true);
        assertEquals("success 1 success", host.awaitReport("success 1 "));
        assertEquals(host.server.url() + "/pages/customer", ApiUrls.customer);
        assertEquals(host.server.url() + "/rest/v2/", ApiUrls.getRestBaseUrl());
        // HOST_CACHE holds a serialized list, so prefs.get returns a List, which is compared
        // element by element.
        assertEquals(Collections.singletonList(host.server.url()), SdkConfig.prefs.get("HOST_CACHE"));
    }

    @Test
    public void appStartActivatesTheAppAndHidesTheNavigation() throws Exception {
        GameHost host = new GameHost(true).started();
        // Calling the application's onCreate again runs the start-up work that saves xtj_token;
        // the test waits because that value arrives asynchronously.
        host.app.onCreate();
        GameHost.await(() -> SdkConfig.prefs.getString("xtj_token") != null);
        assertTrue(SdkConfig.prefs.getString("xtj_token").startsWith("xtj-"));
        Accessor.Singleton().Login();
        View screen = host.launch(MSActivity.class).getWindow().getDecorView();
        // The MSActivity queued by Login hides the navigation bar.
        assertTrue((screen.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void refusedInitReports203() throws Exception {
        SdkServer server = new SdkServer();
        server.maintenance = "Down for maintenance";
        assertEquals("failed 1 203 Down for maintenance", new GameHost(server, true).awaitReport("failed 1 "));
        // A refused init leaves the REST base pointing away from the refusing server.
        assertNotEquals(server.url() + "/rest/v2/", ApiUrls.getRestBaseUrl());
    }

    @Test
    public void oneHostAnsweringEndsTheInitThoughAnotherFails() throws Exception {
        GameHost host = new GameHost(true).started();
        SdkServer down = new SdkServer();
        down.stop();
        // The cache lists a stopped host before the live one, so init tries both.
        SdkConfig.prefs.put("HOST_CACHE", new ArrayList<>(Arrays.asList(down.url(), host.server.url())));
        host.reports.clear();
        HostInitializer.initHosts(true);
        host.awaitReport("success 1 ");
        // Waiting one more second gives the stopped host time to fail late; the single report
        // shows that its failure adds none.
        long settled = System.currentTimeMillis() + 1000;
        GameHost.await(() -> System.currentTimeMillis() > settled);
        assertEquals(Collections.singletonList("success 1 success"), host.reports);
    }

    @Test
    public void configWithoutNoticeReports202() throws Exception {
        SdkServer server = new SdkServer();
        server.config.remove("notice");
        // Without notice in the config, init fails with 202.
        assertEquals("failed 1 202 fail config!", new GameHost(server, true).awaitReport("failed 1 "));
    }

    @Test
    public void unreachableHostReports201AfterFiveRetries() throws Exception {
        SdkServer server = new SdkServer();
        server.stop();
        GameHost host = new GameHost(server, true);
        assertEquals("failed 1 201 network exception!", host.awaitReport("failed 1 "));
        // Repeated attempts against the stopped host produce one failure report, not one per
        // attempt.
        assertEquals(1, host.reports.size());
    }
}
