/*
 * Exercises the SDK's login screen and its paths to the game against an SdkServer seeded with one
 * account. The paths are account and password, guest, Facebook web and native, Google web and
 * native, a saved token and a banned account. Results arrive both as the game login JSON and as
 * host reports named by status and step 2, with a code and message on failure. Each screen comes
 * from calling Login and launching the MSActivity it queued, and the host is made lazily so a test
 * can grant permissions first.
 */
package com.syrelia.sdk;

import static com.zalrelor.njcq5.GameHost.callBridge;
import static com.zalrelor.njcq5.GameHost.find;
import static com.zalrelor.njcq5.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pellalix.channelagent.Accessor;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.utils.PermissionHelper;
import com.syrelia.sdk.view.FacebookLoginView;
import com.syrelia.sdk.view.MSActivity;
import com.syrelia.sdk.view.MSWebView;
import com.syrelia.sdk.view.WebPageView;
import com.unity3d.player.UnityPlayer;
import com.zalrelor.njcq5.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
    private SdkServer server;
    private GameHost host;

    @Before
    public void serve() throws Exception {
        server = new SdkServer();
        server.addAccount("alice", "secret", "alice@example.com");
    }

    private MSActivity loginScreen() {
        // The host is created on first use and then kept, so later screens in the same test share
        // its prefs and reports.
        if (host == null) {
            host = new GameHost(server, true).started();
        }
        // Login queues the login MSActivity, which launch then creates.
        Accessor.Singleton().Login();
        return host.launch(MSActivity.class);
    }

    /**
     * Fills the account and password fields found by resource name and presses login; results come
     * back asynchronously through reports and the game login.
     */
    private static void signIn(MSActivity screen, String name, String password) {
        ((EditText) view(screen, "account")).setText(name);
        ((EditText) view(screen, "password")).setText(password);
        view(screen, "login").performClick();
    }

    private static String password(MSActivity screen) {
        return ((EditText) view(screen, "password")).getText().toString();
    }

    @Test
    public void accountLoginReachesTheGameAndIsSavedForTheNextScreen() {
        signIn(loginScreen(), "alice", "secret");
        JSONObject login = GameHost.awaitGameLogin();
        // The game receives the server's account id, currency type 2, and a token the server
        // issued.
        assertEquals(server.accounts.get("alice").uuid, login.getString("AccountId"));
        assertEquals("2", login.getJSONObject("CustomMap").getString("CurrencyType"));
        assertTrue(server.tokens.containsKey(login.getString("Token")));

        String saved = host.app.getSharedPreferences("info", 0).getString("sharep1", "");
        // The password saved under info and sharep1 must not be plain Base64 of the password.
        assertFalse(saved.trim().equals(Base64.encodeToString("secret".getBytes(), Base64.DEFAULT).trim()));
        Accessor.Singleton().Logout();
        // Index 1 of what UnityPlayer received is the logout callback with argument 0.
        assertEquals("ChannelAgent.LogoutCallBack(0)", UnityPlayer.received.get(1));
        MSActivity next = loginScreen();
        // The next login screen is prefilled with the saved account and password.
        assertEquals("alice", ((EditText) view(next, "account")).getText().toString());
        assertEquals("secret", password(next));
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowTheServersMessage() {
        MSActivity screen = loginScreen();
        signIn(screen, "alice", "nope");
        // A wrong password gives code 1401 with the server's message, which is also shown as a
        // toast.
        assertEquals("failed 2 1401 Wrong account or password.", host.awaitReport("failed 2 "));
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        host.reports.clear();
        signIn(screen, "", "");
        // Empty fields get the same 1401 report.
        assertEquals("failed 2 1401 Wrong account or password.", host.awaitReport("failed 2 "));
    }

    @Test
    public void guestLoginAfterStoragePermissionAndItsSavedShortcut() {
        // host() creates the host without opening a screen, so storage can be granted before the
        // guest button asks for it.
        shadowOf(host().app).grantPermissions(storage);
        MSActivity screen = loginScreen();
        view(screen, "account_login_visitor").performClick();
        // With storage already granted, the guest login goes ahead and closes the screen.
        assertTrue(screen.isFinishing());
        String guest = GameHost.awaitGameLogin().getString("AccountId");

        Accessor.Singleton().Logout();
        MSActivity next = loginScreen();
        // After a guest login, the next screen shows TRY_LOGIN_PASSWORD in the password field
        // instead of a real password.
        assertEquals("TRY_LOGIN_PASSWORD", password(next));
        view(next, "login").performClick();
        host.awaitReport("success 4 ");
        // Pressing login reports success 4 first and later a success 2 that carries the guest's
        // account id.
        GameHost.await(() -> host.reports.get(host.reports.size() - 1).startsWith("success 2 "));
        assertTrue(host.reports.get(host.reports.size() - 1).contains(guest));
    }

    @Test
    public void guestDeniedForGoodOpensTheAppSettings() {
        MSActivity screen = loginScreen();
        view(screen, "account_login_visitor").performClick();
        // Request code 1002 with result -1 simulates the storage request being denied; with no
        // rationale to show, this counts as denied for good.
        screen.onRequestPermissionsResult(1002, new String[]{storage}, new int[]{-1});
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Being denied for good starts, for a result, this app's details page in system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void onlyTheDeniedPermissionDecidesWhetherItIsDeniedForGood() {
        MSActivity screen = loginScreen();
        String[] asked = {storage, "android.permission.RECORD_AUDIO"};
        List<String> denied = new ArrayList<>();
        PermissionHelper.requestPermissions(screen, 1003, asked, new PermissionHelper.PermissionCallback() {
            @Override
            public void onAllGranted() {
                denied.add("none");
            }

            @Override
            public void onPermissionsDenied(String[] failed, boolean foreverDenied) {
                denied.add(Arrays.toString(failed) + " " + foreverDenied);
            }
        });
        // Storage is granted before the result arrives, and only RECORD_AUDIO has a rationale set.
        shadowOf(host.app).grantPermissions(storage);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], true);
        screen.onRequestPermissionsResult(1003, asked, new int[]{0, -1});
        // The callback fires once and lists only RECORD_AUDIO as failed; foreverDenied is false
        // because that permission's rationale can still be shown.
        assertEquals(Collections.singletonList("[android.permission.RECORD_AUDIO] false"), denied);
    }

    @Test
    public void facebookWebLoginItsBackButtonAndItsSavedShortcut() throws Exception {
        MSActivity screen = loginScreen();
        view(screen, "account_login_fb").performClick();
        FacebookLoginView page = find(screen.getWindow().getDecorView(), FacebookLoginView.class);
        MSWebView web = find(page, MSWebView.class);
        // Without facebook_auth the button opens the web login, which loads the mobile Facebook
        // URL with the app id.
        assertEquals(ApiUrls.getFacebookMobileUrl() + "?app_id=YOUR_APP_ID", shadowOf(web).getLastLoadedUrl());
        // callBridge invokes the page's FB_Login bridge with a user id, name and email, as the web
        // page would.
        callBridge(web, "FB_Login", "100200", "Bob", "bob@example.com");
        GameHost.awaitGameLogin();
        // The server now holds an account keyed fb: plus the Facebook id and later receives the
        // mf_complete_registration event.
        assertNotNull(server.accounts.get("fb:100200"));
        GameHost.await(() -> server.events.contains("mf_complete_registration"));

        Accessor.Singleton().Logout();
        MSActivity next = loginScreen();
        // A Facebook login saves FB_LOGIN_PASSWORD as the shortcut, so pressing login opens the
        // Facebook page again.
        assertEquals("FB_LOGIN_PASSWORD", password(next));
        view(next, "login").performClick();
        FacebookLoginView again = find(next.getWindow().getDecorView(), FacebookLoginView.class);
        view(next, "back").performClick();
        assertNotNull(again);
        assertTrue(next.isFinishing());
        // Backing out of that page finishes the screen and reports code 106 with a JSON body.
        assertEquals("failed 2 106 {\"status\":\"fail\"}", host.awaitReport("failed 2 "));
    }

    @Test
    public void facebookNativeLoginWhenFacebookAuthIsOn() {
        // facebook_auth 1 switches the fb2 button to the native LoginManager flow, with
        // signInForTest supplying the signed-in user.
        server.config.put("facebook_auth", 1);
        LoginManager.signInForTest("300400", "Carol", "carol@example.com");
        MSActivity screen = loginScreen();
        view(screen, "account_login_fb2").performClick();
        GameHost.awaitGameLogin();
        assertTrue(screen.isFinishing());
        assertEquals("carol@example.com", server.accounts.get("fb:300400").email);
    }

    @Test
    public void googleNativeLoginWhenGoogleAuthIsOn() {
        // google_auth 1 makes the Google button start a sign-in activity for a result.
        server.config.put("google_auth", 1);
        GoogleSignIn.signInForTest("g-77", "dan@example.com", "Dan");
        MSActivity screen = loginScreen();
        view(screen, "account_login_google").performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK passes in the account given to signInForTest, which creates a server
        // account keyed google: plus its id.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        GameHost.awaitGameLogin();
        assertEquals("dan@example.com", server.accounts.get("google:g-77").email);
    }

    @Test
    public void googleWebPageAndItsBackButton() {
        MSActivity screen = loginScreen();
        view(screen, "account_login_google").performClick();
        WebPageView page = find(screen.getWindow().getDecorView(), WebPageView.class);
        // Without google_auth, the Google button loads the getGoogleV2Url page in a WebPageView.
        assertEquals(ApiUrls.getGoogleV2Url(), shadowOf(find(page, MSWebView.class)).getLastLoadedUrl());
        view(screen, "back").performClick();
        // Back from this page reports the same 106 failure as the Facebook page.
        assertEquals("failed 2 106 {\"status\":\"fail\"}", host.awaitReport("failed 2 "));
    }

    @Test
    public void savedTokenLogsInAtOnceUntilTheServerForgetsIt() {
        signIn(loginScreen(), "alice", "secret");
        GameHost.awaitGameLogin();
        host.reports.clear();
        Accessor.Singleton().Login();
        // A saved token logs in straight away, with a success 2 report and no activity started.
        host.awaitReport("success 2 ");
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // Once the server forgets all tokens, the saved one is refused with 1402.
        server.tokens.clear();
        Accessor.Singleton().Login();
        assertEquals("failed 2 1402 Please log in again.", host.awaitReport("failed 2 "));
    }

    @Test
    public void bannedAccountGetsTheCustomerServiceDialog() {
        server.accounts.get("alice").banned = true;
        signIn(loginScreen(), "alice", "secret");
        // A banned account ends with a quit report at step 7.
        assertEquals("quit 7 account banned", host.awaitReport("quit "));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button opens customer service with page code 102, once the main
        // looper has run its posted work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(102, page.getIntExtra("V", 0));
        assertTrue(page.getStringExtra("R").startsWith(server.url() + "/pages/customer?app_id=YOUR_APP_ID&token="));
    }

    /**
     * Makes the host on first use without launching a screen; loginScreen makes it the same way,
     * so either may be called first.
     */
    private GameHost host() {
        if (host == null) {
            host = new GameHost(server, true).started();
        }
        return host;
    }
}
