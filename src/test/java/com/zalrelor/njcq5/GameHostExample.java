/*
 * Runs one guest login from start to end under Robolectric. It starts the host, gives the channel
 * agent a user and calls Login, and opens MSActivity. It then grants storage, clicks the guest
 * button and blocks in awaitGameLogin before it stops the host's server.
 */
package com.zalrelor.njcq5;

import static org.robolectric.Shadows.shadowOf;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.UserInfo;
import com.syrelia.sdk.view.MSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -q test -Dtest=GameHostExample), not a test: it plays the hosts, that is the SDK's
 * server (the stand-in), Android (Robolectric) and the player, and makes the game's calls. It
 * prints what the SDK reports ([sdk]) and what the game receives ([game]).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() throws Exception {
        GameHost host = new GameHost(true).started();

        Accessor agent = Accessor.Singleton();
        agent.OnUserInfoGet(new UserInfo(1, "Server 1", "10001", "Hero", 1, 0));
        agent.Login();
        MSActivity screen = host.launch(MSActivity.class);
        System.out.println("[host] the login screen is open: MSActivity V=" + screen.getIntent().getIntExtra("V", 0));

        System.out.println("[host] the player grants storage and taps Guest");
        shadowOf(host.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GameHost.view(screen, "account_login_visitor").performClick();
        GameHost.awaitGameLogin();
        // The server is stopped only after awaitGameLogin returns, so it keeps answering for the
        // whole login.
        host.server.stop();
    }
}
