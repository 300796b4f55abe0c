/*
 * Drives the SDK's floating menu end to end in Robolectric against an SdkServer. A game host logs
 * in, the float service's window is pulled out by reflection, and the tests tap, drag and click
 * its views by resource name. Page clicks are checked through the next started activity, which
 * must be MSActivity carrying a page code in V and an address in R. The last test runs without the
 * service and checks the DraggableFrameLayout placed in the activity content instead, including
 * docking and which way the menu opens.
 */
package com.syrelia.sdk;

import static com.zalrelor.njcq5.GameHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.syrelia.sdk.bean.RuntimeConfig;
import com.syrelia.sdk.floatview.DraggableFrameLayout;
import com.syrelia.sdk.floatview.LogoImageView;
import com.syrelia.sdk.floatwindow.FloatWindowView;
import com.syrelia.sdk.floatwindow.WebFloatView;
import com.syrelia.sdk.view.MSActivity;
import com.zalrelor.njcq5.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    private GameHost host;

    /** Logs in with the float service bound, and returns its window. */
    private FloatWindowView floatWindow(SdkServer server) throws Exception {
        host = new GameHost(server, true).started().loggedIn();
        // floatWindow is a private field of the service, so it is read by reflection.
        Field field = host.floatService.get().getClass().getDeclaredField("floatWindow");
        field.setAccessible(true);
        FloatWindowView window = (FloatWindowView) field.get(host.floatService.get());
        // The window is shown asynchronously after login, so the helper waits for it before any
        // test touches it.
        GameHost.await(() -> window.getVisibility() == View.VISIBLE);
        return window;
    }

    private View item(View root, String id) {
        return root.findViewById(host.app.getResources().getIdentifier(id, "id", host.app.getPackageName()));
    }

    private Intent clickForPage(View root, String id) {
        item(root, id).performClick();
        // getNextStartedActivity consumes the intent, so each click is checked against its own
        // start.
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MSActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events are dispatched straight to the view, so only the action and the x, y position
        // decide what the view sees.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean dockedRight(View logo) throws Exception {
        // dockedRight is private to LogoImageView; reading it tells which edge the logo last
        // docked to.
        Field field = LogoImageView.class.getDeclaredField("dockedRight");
        field.setAccessible(true);
        return field.getBoolean(logo);
    }

    @Test
    public void userCenterAndFanPageOpenTheirPagesWithTheLogin() throws Exception {
        SdkServer server = new SdkServer();
        FloatWindowView window = floatWindow(server);
        String token = SdkConfig.prefs.getString("token");
        Intent user = clickForPage(window, "tv_account");
        assertEquals(102, user.getIntExtra("V", 0));
        // The user center address carries the saved token, device type 0 and the app id, in that
        // order.
        assertEquals(server.url() + "/pages/user?token=" + token + "&device_type=0&app_id=YOUR_APP_ID", user.getStringExtra("R"));
        // The fan page opens at its plain address, with no query.
        assertEquals(server.url() + "/pages/fans", clickForPage(window, "tv_fs").getStringExtra("R"));
        // Opening a page hides the float window.
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void unreadMessagesShowTheRedDotThatCustomerServiceClears() throws Exception {
        SdkServer server = new SdkServer();
        FloatWindowView window = floatWindow(server);
        View dot = item(window, "feedback_red_message");
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // Setting unread on every server account and logging in again makes the next response
        // report unread messages.
        server.accounts.values().forEach(account -> account.unread = 2);
        Accessor.Singleton().Login();
        GameHost.await(() -> dot.getVisibility() == View.VISIBLE);

        Intent page = clickForPage(window, "tv_feedback");
        // Opening customer service clears the dot at once, without waiting for a new response.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(102, page.getIntExtra("V", 0));
        assertTrue(page.getStringExtra("R").startsWith(server.url() + "/pages/customer?app_id=YOUR_APP_ID&token="));
        RuntimeConfig.csControl = "1";
        // With csControl set to 1 the same item opens with page code 1021 instead of 102.
        assertEquals(1021, clickForPage(window, "tv_feedback").getIntExtra("V", 0));
    }

    @Test
    public void emptyPageShowsTheWarningAndSwitchAccountLogsOut() throws Exception {
        SdkServer server = new SdkServer();
        // An empty user_center in the server config leaves the user center address empty, and
        // MenuView.open answers that with a toast.
        server.config.put("user_center", "");
        FloatWindowView window = floatWindow(server);
        item(window, "tv_account").performClick();
        assertEquals("This page is not available yet.", ShadowToast.getTextOfLatestToast());
        item(window, "tv_change").performClick();
        // Switching account reports the logout as success 4 logout.
        assertEquals("success 4 logout", host.awaitReport("success 4 "));
        GameHost.await(() -> window.getVisibility() == View.GONE);
    }

    @Test
    public void tapTogglesTheMenuDragMovesAndDropDocksThenTucks() throws Exception {
        FloatWindowView window = floatWindow(new SdkServer());
        View root = window.getChildAt(0);
        View menu = item(window, "ll_menu");
        // A down and an up at the same point count as a tap, which opens the menu.
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_UP, 10, 10);
        // The main looper idles so that posted work runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.getVisibility());

        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 200, 150);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // Dragging from (10, 10) to (200, 150) moves the window by the difference, x 190 and y
        // 140.
        assertEquals(190, params.x);
        assertEquals(140, params.y);
        // A drag hides the menu, and it stays hidden after the drop.
        assertEquals(View.GONE, menu.getVisibility());
        touch(root, MotionEvent.ACTION_UP, 200, 150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getVisibility());
        int width = host.app.getResources().getDisplayMetrics().widthPixels;
        // On release the window docks to the nearer edge: 190 compared with half the screen width
        // decides between 0 and the full width.
        assertEquals(190 >= width / 2 ? width : 0, params.x);

        LogoImageView logo = find(window, LogoImageView.class);
        GameHost.await(() -> logo.getScrollX() != 0);
        // Half the logo's width is 48 dp times the density, rounded to pixels and then halved; at
        // density 1 that is 24.
        int half = (int) (48 * host.app.getResources().getDisplayMetrics().density + 0.5f) / 2;
        // After docking, the logo scrolls half out of view, with a positive scroll on the left
        // edge and a negative one on the right, and the window drops to 70 percent opacity.
        assertEquals(params.x == 0 ? half : -half, logo.getScrollX());
        assertEquals(0.7f, params.alpha, 0.001f);
    }

    @Test
    public void pauseHidesResumeShowsAndDestroyRemovesTheFloat() throws Exception {
        FloatWindowView window = floatWindow(new SdkServer());
        host.game.pause();
        // Pausing the game hides the float and resuming shows it again.
        GameHost.await(() -> window.getVisibility() == View.GONE);
        host.game.resume();
        GameHost.await(() -> window.getVisibility() == View.VISIBLE);
        host.game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the game activity removes the window from the window manager, leaving it
        // without a parent.
        assertEquals(null, window.getParent());
    }

    @Test
    public void destroyRightAfterADropDropsTheTuckAndOpensNothingLater() throws Exception {
        FloatWindowView window = floatWindow(new SdkServer());
        touch(window.getChildAt(0), MotionEvent.ACTION_DOWN, 10, 10);
        touch(window.getChildAt(0), MotionEvent.ACTION_UP, 10, 10);
        // destroyFloat comes right after a tap, before the delayed tuck has run.
        host.floatService.get().destroyFloat();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling afterwards shows that the pending tuck was dropped, because the logo never
        // scrolls.
        assertEquals(0, find(window, LogoImageView.class).getScrollX());
        host.floatService.get().openUserCenter();
        // After destroyFloat, openUserCenter starts no activity.
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void webPageCloseButtonFinishesItsActivity() throws Exception {
        FloatWindowView window = floatWindow(new SdkServer());
        item(window, "tv_fs").performClick();
        // The fan page click queued an MSActivity start, and launch creates that activity so its
        // web view can be searched.
        MSActivity page = host.launch(MSActivity.class);
        WebFloatView web = find(page.getWindow().getDecorView(), WebFloatView.class);
        // The first Button found in WebFloatView is its close button, and clicking it finishes the
        // activity.
        find(web, Button.class).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutTheServiceTheManagersFloatServesTheMenu() throws Exception {
        SdkServer server = new SdkServer();
        // false leaves the float service unbound, so the float manager adds its own draggable
        // layout to the activity content.
        host = new GameHost(server, false).started().loggedIn();
        ViewGroup content = MainActivity.Get().findViewById(android.R.id.content);
        DraggableFrameLayout layout = find(content, DraggableFrameLayout.class);
        assertNotNull(layout);
        View logo = find(layout, LogoImageView.class);
        View menu = item(layout, "ll_menu");
        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        touch(logo, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, menu.getVisibility());

        assertTrue(clickForPage(layout, "tv_account").getStringExtra("R").startsWith(server.url() + "/pages/user?token="));
        assertEquals(server.url() + "/pages/fans", clickForPage(layout, "tv_fs").getStringExtra("R"));
        assertEquals(102, clickForPage(layout, "tv_feedback").getIntExtra("V", 0));

        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        touch(logo, MotionEvent.ACTION_MOVE, 40, 60);
        // Moving the logo from (5, 5) to (40, 60) shifts the layout by 35 and 55.
        assertEquals(35f, layout.getX(), 0.01f);
        assertEquals(55f, layout.getY(), 0.01f);
        // The looper idles before the release so that any work posted during the drag runs first.
        shadowOf(Looper.getMainLooper()).idle();
        touch(logo, MotionEvent.ACTION_UP, 40, 60);
        // Dropped at x 35, nearer the left, the layout docks to 0 and dockedRight stays false.
        assertEquals(0f, layout.getX(), 0.01f);
        assertEquals(false, dockedRight(logo));

        int parentWidth = content.getWidth();
        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        // Moving to 23 pixels short of the right edge and releasing docks the layout to the right.
        touch(logo, MotionEvent.ACTION_MOVE, parentWidth - 23, 5);
        touch(logo, MotionEvent.ACTION_UP, parentWidth - 23, 5);
        assertTrue(layout.getWidth() < parentWidth);
        // Docked right, x equals the parent width minus the layout's own width.
        assertEquals(parentWidth - layout.getWidth(), layout.getX(), 0.01f);
        assertEquals(true, dockedRight(logo));

        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        touch(logo, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(layout.getX() >= 0 && menu.getWidth() > 0);
        // Opened on the right, the layout grows to the left: its right edge stays on the parent's,
        // the menu sits left of the logo, and the logo ends at the layout's right side.
        assertEquals(parentWidth, layout.getX() + layout.getWidth(), 0.01f);
        assertTrue(menu.getRight() <= logo.getLeft() && logo.getRight() == layout.getWidth());
        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        touch(logo, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getVisibility());
        // Closing the menu shrinks the layout back to the logo, so x becomes the parent width
        // minus the logo width.
        assertEquals(parentWidth - logo.getWidth(), layout.getX(), 0.01f);

        item(layout, "tv_change").performClick();
        assertEquals("success 4 logout", host.awaitReport("success 4 "));
        // Logging out from this layout hides it.
        assertEquals(View.GONE, layout.getVisibility());
    }
}
