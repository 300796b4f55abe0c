/*
 * Builds the whole app under Robolectric for one test. It makes the given server's URL the only
 * HOST_CACHE entry and resets static SDK state left by earlier tests. It then binds or blocks
 * FloatViewService and creates MainActivity, wrapping MSSdk's listener so every success, failure
 * and quit lands in reports before reaching the agent. The static await polls while idling the
 * main looper, and awaitReport, awaitGameLogin, launch and started build on it to follow
 * asynchronous SDK work. Tests call started() right after construction so startup has reported
 * before they act.
 */
package com.zalrelor.njcq5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pellalix.MainActivity;
import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.floatview.FloatViewManager;
import com.syrelia.sdk.floatwindow.FloatViewService;
import com.syrelia.sdk.view.NoticeDialog;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Plays the hosts: starts the stand-in SDK server, points the app at it through HOST_CACHE, and
 * launches the game's activity with FloatViewService bound (or not bindable), recording every
 * result that the SDK reports to the agent.
 */
public class GameHost {
    public final SdkServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final ActivityController<MainActivity> game;
    public final ServiceController<FloatViewService> floatService;
    /** What the SDK reported: "success type message", "failed type code message", "quit type message". */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public GameHost(boolean floatBindable) throws IOException {
        // Each one-argument host gets a new server; tests that need a changed config build the
        // server first and pass it in.
        this(new SdkServer(), floatBindable);
    }

    public GameHost(SdkServer server, boolean floatBindable) {
        this.server = server;
        System.out.println("[host] the SDK's server (stand-in) listens at " + server.url());
        // a new process: the singletons that hold the last test's activity start empty
        clear(NoticeDialog.class, "instance");
        clear(FloatViewManager.class, "instance");
        SdkConfig.noticeEnabled = true;
        SdkConfig.accountUuid = "";
        UnityPlayer.received.clear();
        // A mutable list holding only this server, so every SDK request goes to it.
        SdkConfig.prefs.put("HOST_CACHE", new ArrayList<>(Collections.singletonList(server.url())));
        ComponentName component = new ComponentName(app, FloatViewService.class);
        floatService = Robolectric.buildService(FloatViewService.class);
        // When bindable, binding returns the real service's binder; otherwise Robolectric refuses
        // the bind, and the SDK must cope with a failed binding.
        if (floatBindable) {
            shadowOf(app).setComponentNameAndServiceForBindService(component, floatService.get().onBind(null));
        } else {
            shadowOf(app).declareComponentUnbindable(component);
        }
        // Only create() runs here, so the listener read afterwards can be wrapped before start and
        // resume; the wrapper forwards every call to the original after recording it.
        game = Robolectric.buildActivity(MainActivity.class).create();
        final IMSListener agent = MSSdk.mfContext.listener;
        MSSdk.mfContext.listener = new IMSListener() {
            @Override
            public void onSuccess(int type, String msg) {
                report("success " + type + " " + msg);
                agent.onSuccess(type, msg);
            }

            @Override
            public void onFailed(int type, int code, String msg) {
                report("failed " + type + " " + code + " " + msg);
                agent.onFailed(type, code, msg);
            }

            @Override
            public void onQuit(int type, String msg) {
                report("quit " + type + " " + msg);
                agent.onQuit(type, msg);
            }
        };
        game.start().postCreate(null).resume().visible();
        if (floatBindable) {
            // The service is created only when it could be bound; the activity is already visible
            // by then.
            floatService.create();
        }
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field singleton = type.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at setup instead of leaving old state behind.
            throw new AssertionError(e);
        }
    }

    private void report(String line) {
        reports.add(line);
        System.out.println("[sdk] " + line);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The deadline is checked only after the condition fails, so a condition that is already
        // true returns at once. The 5 ms sleep gives background threads time to deliver their
        // work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a report that starts with the prefix, and returns it. */
    public String awaitReport(String prefix) {
        await(() -> reports.stream().anyMatch(r -> r.startsWith(prefix)));
        // reduce keeps the later element, so the latest matching report is returned, not the
        // first.
        return reports.stream().filter(r -> r.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    /** Waits until the game has received a login, and returns its JSON. */
    public static JSONObject awaitGameLogin() {
        String prefix = "ChannelAgent.LoginCallBack(";
        await(() -> UnityPlayer.received.stream().anyMatch(m -> m.startsWith(prefix)));
        // Takes the first login message and strips the prefix and the final parenthesis, so
        // "ChannelAgent.LoginCallBack({...})" yields the object inside.
        String message = UnityPlayer.received.stream().filter(m -> m.startsWith(prefix)).findFirst().get();
        return JSON.parseObject(message.substring(prefix.length(), message.length() - 1));
    }

    public GameHost started() {
        // Startup reports a type-1 success; acting before it would race the SDK's own setup.
        awaitReport("success 1 ");
        return this;
    }

    /** Logs in as the device's guest, through the SDK. */
    public GameHost loggedIn() {
        MSSdk.getInstance().GuestLogin(MainActivity.Get());
        awaitReport("success 2 ");
        return this;
    }

    /** Waits for the app to start an activity, and launches it as Android would. */
    public <T extends Activity> T launch(Class<T> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent is consumed, so the next launch waits for a new one, and an activity of
        // another class fails the test.
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, then children in order; null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the page: calls the web view's "Morefun" bridge, as the page's script would. */
    public static void callBridge(WebView web, String method, String... args) throws Exception {
        // Looks the bridge up by its registered name and passes every argument as a String, so the
        // method must take exactly that many String parameters.
        Object bridge = shadowOf(web).getJavascriptInterface("Morefun");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        call.invoke(bridge, (Object[]) args);
    }

    public static <T extends View> T view(Activity activity, String id) {
        // Looks up the id by resource name; getIdentifier returns 0 when the name is unknown.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }
}
