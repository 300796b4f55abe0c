/*
 * Covers sign-up and password recovery on the login screen that MSActivity shows after Login.
 * openLoginScreen starts a GameHost whose server already holds the account alice, calls Login and
 * launches the screen. Tests fill its EditText fields by resource name through GameHost.view and
 * press sign_up, forgot_psw or find_psw. Results are read from type-2 listener reports, toasts,
 * the server's accounts and events, and the game's login callback.
 */
package com.syrelia.sdk;

import static com.zalrelor.njcq5.GameHost.find;
import static com.zalrelor.njcq5.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.pellalix.channelagent.Accessor;
import com.syrelia.sdk.view.LoginView;
import com.syrelia.sdk.view.MSActivity;
import com.zalrelor.njcq5.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private GameHost host;
    private MSActivity screen;

    @Before
    public void openLoginScreen() throws Exception {
        host = new GameHost(true).started();
        host.server.addAccount("alice", "secret", "alice@example.com");
        Accessor.Singleton().Login();
        screen = host.launch(MSActivity.class);
    }

    private void type(String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private void signUp(String account, String password, String again) {
        view(screen, "sign_up").performClick();
        type("account", account);
        type("password", password);
        type("re_password", again);
        type("email", account + "@example.com");
        view(screen, "sign_up").performClick();
    }

    @Test
    public void newAccountLogsInAndReportsTheRegistration() {
        signUp("bob", "pw1", "pw1");
        // awaitGameLogin waits for the game's LoginCallBack, so the new account was also logged
        // in, not just stored.
        GameHost.awaitGameLogin();
        assertEquals("pw1", host.server.accounts.get("bob").password);
        GameHost.await(() -> host.server.events.contains("mf_complete_registration"));
    }

    @Test
    public void takenAccountOrDifferentPasswordsShowTheServersMessage() {
        signUp("alice", "pw1", "pw1");
        assertEquals("failed 2 1409 This account already exists.", host.awaitReport("failed 2 "));
        assertEquals("This account already exists.", ShadowToast.getTextOfLatestToast());
        // Only account and re_password change, so password stays "pw1" while the retyped value is
        // "pw2", and the server answers with 1400.
        type("account", "carol");
        type("re_password", "pw2");
        view(screen, "sign_up").performClick();
        // The prefix includes the code because the earlier 1409 failure also starts with "failed 2
        // ".
        assertEquals("failed 2 1400 The two passwords differ.", host.awaitReport("failed 2 1400"));
    }

    @Test
    public void knownEmailGetsTheResetMailAndBackToLogin() {
        view(screen, "forgot_psw").performClick();
        type("email", "alice@example.com");
        view(screen, "find_psw").performClick();
        GameHost.await(() -> "A password reset email has been sent.".equals(ShadowToast.getTextOfLatestToast()));
        // After the reset mail is sent, a LoginView is back in the screen's view tree.
        assertNotNull(find(screen.getWindow().getDecorView(), LoginView.class));
    }

    @Test
    public void unknownEmailShowsTheServersMessage() {
        view(screen, "forgot_psw").performClick();
        type("email", "nobody@example.com");
        view(screen, "find_psw").performClick();
        GameHost.await(() -> "This email is not registered.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
