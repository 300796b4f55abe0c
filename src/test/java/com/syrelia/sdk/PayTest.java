/*
 * Exercises payment from the agent's Mai call through the MSActivity pay page to the store
 * bridges. start() brings up a GameHost, points ReceiptValidator at a local AmazonReceiptServer
 * and gives the agent a role. payPage() then logs in as guest, places an order and launches the
 * page the SDK starts. Tests act as the page's script by calling its "Morefun" JavaScript bridge.
 * They read outcomes from the listener reports GameHost records, from the server's orders,
 * requests and events, and from intents Robolectric captured. stop() shuts both servers, so every
 * test gets new ones.
 */
package com.syrelia.sdk;

import static com.zalrelor.njcq5.GameHost.callBridge;
import static com.zalrelor.njcq5.GameHost.find;
import static com.zalrelor.njcq5.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.syrelia.sdk.amazon.ProductConfig;
import com.syrelia.sdk.amazon.ReceiptValidator;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.view.MSActivity;
import com.syrelia.sdk.view.MSWebView;
import com.zalrelor.njcq5.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowResolveInfo;

import java.util.ArrayList;
import java.util.List;

import standin.AmazonReceiptServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private GameHost host;
    private AmazonReceiptServer amazon;

    @Before
    public void start() throws Exception {
        host = new GameHost(true).started();
        amazon = new AmazonReceiptServer();
        // rvsBaseUrl is static, so each test sets it again to its own receipt server's URL.
        ReceiptValidator.rvsBaseUrl = amazon.url();
        Accessor.Singleton().OnUserInfoGet(new UserInfo(7, "Zone 7", "r1", "Hero", 30, 1));
    }

    @After
    public void stop() {
        amazon.stop();
        host.server.stop();
    }

    private MSActivity payPage() {
        // Mai runs only after the guest login has been reported.
        host.loggedIn();
        Accessor.Singleton().Mai(new MaiRequest("7_1001_2_3_4_5_0", 4));
        return host.launch(MSActivity.class);
    }

    private static MSWebView web(MSActivity page) {
        return find(page.getWindow().getDecorView(), MSWebView.class);
    }

    private long notifies(String store) {
        // Counts exact notify paths the server recorded, so every repeated post to the same store
        // counts once.
        return host.server.requests.stream().filter(path -> path.equals("/rest/v2/pay/notify/" + store)).count();
    }

    @Test
    public void orderIdAndAmountChooseTheProductAndPrice() {
        // Each row is extInfo, amount, expected ProductConfig.productCode and expected
        // SdkConfig.payType. The last two rows share an extInfo but differ in amount, so the
        // amount takes part in the choice. With amount 5 no product code is chosen (null), while
        // the price still becomes "5.99".
        String[][] cases = {
                {"7_1001_2_3_4_5_0", "4", "com.yoyo.bsz.pay30", "4.99"},
                {"7_1001_2_3_4_5_6_1_8", "12", "com.yoyo.bsz.zhigou88", "12.99"},
                {"7_1001_2_3_4_5_6_2_8", "29", "com.mmogame.ss.dengji198", "29.99"},
                {"7_1001_2_3_4_5_3", "1", "com.mmogame.ss.jbp12", "1.99"},
                {"7_1001_2_3_4_5_6_4_8", "74", "com.mmogame.ss.bm488", "74.99"},
                {"7_1001_2_3_4_5_6_4_8", "5", null, "5.99"}};
        for (String[] pay : cases) {
            // Mai sets both statics directly; no page is launched here, and each row overwrites
            // the previous row's values.
            Accessor.Singleton().Mai(new MaiRequest(pay[0], Integer.parseInt(pay[1])));
            assertEquals(pay[2], ProductConfig.productCode);
            assertEquals(pay[3], SdkConfig.payType);
        }
    }

    @Test
    public void maiCreatesTheOrderAndOpensItsPayPage() {
        MSActivity page = payPage();
        // The "P" extra is the order id the server created, and it is the key into server.orders.
        String order = page.getIntent().getStringExtra("P");
        assertEquals("com.yoyo.bsz.pay30", host.server.orders.get(order).productId);
        assertEquals(103, page.getIntent().getIntExtra("V", 0));
        assertEquals("Order{orderId='" + order + "', extInfo='7_1001_2_3_4_5_0'}", page.getIntent().getStringExtra("E"));
        // The page loads the pay URL with order_id and app_id as query parameters.
        assertEquals(ApiUrls.getPayUrl() + "?order_id=" + order + "&app_id=YOUR_APP_ID", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void browserCloseAndBackButtonOfThePayPage() throws Exception {
        MSActivity page = payPage();
        // onActivateBrowser starts a view intent for the given URL and finishes the pay page.
        callBridge(web(page), "onActivateBrowser", "https://pay.example.com/bank");
        Intent browser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example.com/bank", browser.getDataString());
        assertTrue(page.isFinishing());

        // Bridge calls still reach the finishing page. onClose reports a type-3 success, and the
        // back button then reports a failure with code 208. awaitReport returns the latest match,
        // so each prefix sees its own report.
        callBridge(web(page), "onClose", "");
        assertEquals("success 3 success", host.awaitReport("success 3 "));

        view(page, "back").performClick();
        assertEquals("failed 3 208 fail", host.awaitReport("failed 3 "));
    }

    @Test
    public void payPageCameraGetsAContentUriAndItsPopupCloses() throws Exception {
        MSActivity page = payPage();
        MSWebView web = web(page);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Gives the public pictures directory a real, writable location and registers a camera
        // activity, so the chooser can offer a capture intent with an output file.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "com.example.camera.Capture"));
        chrome.onShowFileChooser(web, uris -> { }, null);
        // The camera intent travels as the chooser's first initial intent, and its output must be
        // a content URI.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        List<Uri[]> chosen = new ArrayList<>();
        // A second chooser is opened while the first is still pending. After both chooser results
        // come back cancelled, chosen holds one entry: the second call's callback is answered once
        // and not again.
        chrome.onShowFileChooser(web, chosen::add, null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, chosen.size());

        WebView.WebViewTransport transport = web.new WebViewTransport();
        // onCreateWindow fills the transport with a new web view added under the pay web view;
        // onCloseWindow on that popup detaches it again.
        chrome.onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView popup = transport.getWebView();
        assertSame(web, popup.getParent());
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(null, popup.getParent());
    }

    @Test
    public void googlePayIsCheckedByTheServerAndUnpaidFails() throws Exception {
        MSActivity page = payPage();
        callBridge(web(page), "onCallGooglePay", "");
        // No purchase was approved yet, so the first call reports a type-3 failure with code 1.
        assertEquals("failed 3 1 google pay fail", host.awaitReport("failed 3 "));

        BillingClient.approveNextPurchaseForTest();
        callBridge(web(page), "onCallGooglePay", "");
        assertEquals("success 3 success", host.awaitReport("success 3 "));
        // The purchase event and the notify post come after the success report, so the test waits
        // for the event before counting notifies.
        GameHost.await(() -> host.server.events.contains("mf_purchase"));
        assertEquals(1, notifies("GooglePlay"));
    }

    @Test
    public void amazonPayIsValidatedAndTrackedOncePerOrder() throws Exception {
        MSActivity page = payPage();
        callBridge(web(page), "onCallAmazonPay", "");
        // An unapproved Amazon purchase fails with code 206 and puts the product code in the
        // message.
        assertEquals("failed 3 206 amazon pay fail: com.yoyo.bsz.pay30", host.awaitReport("failed 3 "));

        // Two approved purchases on the same order. The loop waits for the success count to reach
        // 1 and then 2, so the second purchase starts only after the first has reported.
        for (int paid = 1; paid <= 2; paid++) {
            PurchasingService.approveNextPurchaseForTest("amzn-user", "US");
            callBridge(web(page), "onCallAmazonPay", "");
            final int count = paid;
            GameHost.await(() -> host.reports.stream().filter(r -> r.equals("success 3 success")).count() == count);
        }
        // Waiting for RequestManager to go idle makes a late second event visible before counting;
        // two purchases of one order must still give one mf_purchase.
        GameHost.await(() -> RequestManager.getInstance().isIdle());
        assertEquals(1, host.server.events.stream().filter(e -> e.equals("mf_purchase")).count());
    }

    @Test
    public void refusedAmazonNotifyFailsAndIsPostedAgainUpTo20Times() throws Exception {
        MSActivity page = payPage();
        // With the order gone from the server, the notify fails. Each failure is reported with
        // code 205 and posted again, and the test expects exactly 20 posts.
        host.server.orders.clear();
        PurchasingService.approveNextPurchaseForTest("amzn-user", "US");
        callBridge(web(page), "onCallAmazonPay", "");
        GameHost.await(() -> host.reports.stream().filter(r -> r.startsWith("failed 3 205 ")).count() == 20);
        assertEquals(20, notifies("Amazon"));
    }

    @Test
    public void vpnInUseStopsThePaymentWithItsDialog() {
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Marks the active network as a VPN; Mai then shows an alert instead of creating an order.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        Accessor.Singleton().Mai(new MaiRequest("7_1001_2_3_4_5_0", 4));
        // Clicking the positive button leads to a type-8 quit report. Idling the main looper runs
        // the work that click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("quit 8 Disable VPN", host.awaitReport("quit "));
        assertTrue(host.server.orders.isEmpty());
    }
}
