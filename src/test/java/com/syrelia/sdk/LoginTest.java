package com.syrelia.sdk;

import static com.zalrelor.njcq5.GameHost.await;
import static com.zalrelor.njcq5.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pellalix.channelagent.Accessor;
import com.syrelia.sdk.view.MSActivity;
import com.zalrelor.njcq5.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameHost host;
    private SdkServer.Account account;

    @Before
    public void start() throws Exception {
        host = new GameHost(true).started();
        account = host.server.addAccount("alice", "secret", "alice@example.com");
    }

    private MSActivity loginScreen() {
        Accessor.Singleton().Login();
        return host.launch(MSActivity.class);
    }

    private void signIn(MSActivity screen, String name, String password) {
        ((EditText) view(screen, "account")).setText(name);
        ((EditText) view(screen, "password")).setText(password);
        view(screen, "login").performClick();
    }

    @Test
    public void accountLoginReachesTheGameAndIsSavedForTheNextScreen() {
        signIn(loginScreen(), "alice", "secret");
        JSONObject login = GameHost.awaitGameLogin();
        assertEquals(account.uuid, login.getString("AccountId"));
        assertEquals("2", login.getJSONObject("CustomMap").getString("CurrencyType"));
        assertTrue(host.server.tokens.containsKey(login.getString("Token")));

        Accessor.Singleton().Logout();
        MSActivity next = loginScreen();
        assertEquals("alice", ((EditText) view(next, "account")).getText().toString());
        assertEquals("secret", ((EditText) view(next, "password")).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signIn(loginScreen(), "alice", "nope");
        assertEquals("failed 2 1401 Wrong account or password.", host.awaitReport("failed 2 "));
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
    }
}
