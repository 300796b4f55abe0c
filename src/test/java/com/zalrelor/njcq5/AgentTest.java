/*
 * Tests how the channel agent Accessor turns game calls into server events, a customer service
 * page, permission messages and an exit request. Each test gets a new GameHost, whose constructor
 * clears UnityPlayer.received, and uses the Accessor singleton. events() waits until
 * RequestManager is idle and returns a sorted copy of the server's events, so the order in which
 * requests finish does not matter. field() uses reflection to read private state of AudioRecorder
 * and the agent.
 */
package com.zalrelor.njcq5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.UserInfo;
import com.pellalix.nativeaccess.AudioRecorder;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.view.MSActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private GameHost host;
    private Accessor agent;

    @Before
    public void start() throws Exception {
        host = new GameHost(true).started();
        agent = Accessor.Singleton();
    }

    /** The events that reached the server once every request has finished, sorted. */
    private List<String> events() {
        // Without the idle wait, events still in flight would be missing from the copy.
        GameHost.await(() -> RequestManager.getInstance().isIdle());
        List<String> events = new ArrayList<>(host.server.events);
        Collections.sort(events);
        return events;
    }

    private static List<String> sorted(String... events) {
        List<String> list = new ArrayList<>(Arrays.asList(events));
        Collections.sort(list);
        return list;
    }

    /**
     * getDeclaredField finds only fields declared on exactly this class, not inherited ones; pass
     * null as owner for a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void behavioursReportTheRoleAndTheListedLevelsAndVipLevels() {
        // Only listed levels produce an event. Level 3 gives level_3 and VIP 1 gives VIP_1, while
        // levels 76 and 48 and VIP 5 give none, and the unknown Dance trigger is ignored.
        agent.OnUserInfoGet(new UserInfo(7, "Zone 7", "r1", "Hero", 3, 1));
        agent.OnBehaviourTrigger("CreateRole");
        agent.OnBehaviourTrigger("LevelUp");
        agent.OnBehaviourTrigger("RoleLogin");
        agent.OnBehaviourTrigger("VipLevelUp");
        agent.OnUserInfoGet(new UserInfo(7, "Zone 7", "r1", "Hero", 76, 5));
        agent.OnBehaviourTrigger("LevelUp");
        agent.OnBehaviourTrigger("VipLevelUp");
        agent.OnUserInfoGet(new UserInfo(7, "Zone 7", "r1", "Hero", 48, 5));
        agent.OnBehaviourTrigger("LevelUp");
        agent.OnBehaviourTrigger("Dance");
        // The tutorial event is sent once, while the log line checked under that tag appears
        // twice.
        assertEquals(sorted("create_role", "level_3", "VIP_1", "tutorial"), events());
        assertEquals(2, ShadowLog.getLogsForTag("测试").stream().filter(l -> l.msg.equals("角色完成新手操作")).count());
    }

    @Test
    public void connectPlatGmOpensCustomerServiceForTheRole() throws Exception {
        // cs_ctrl has to be in the config before a host starts, so a second GameHost is built on
        // the same server.
        host.server.config.put("cs_ctrl", "1");
        host = new GameHost(host.server, true).started();
        Accessor.Singleton().OnUserInfoGet(new UserInfo(7, "Zone 7", "r1", "Hero", 3, 1));
        Accessor.Singleton().ConnectPlatGM();
        String page = host.launch(MSActivity.class).getIntent().getStringExtra("R");
        // The page URL starts from the server URL and carries the app id, the app name, the server
        // name with its space percent-encoded, and the role name.
        assertTrue(page, page.startsWith(host.server.url() + "/pages/customer?app_id=YOUR_APP_ID&app_name="));
        assertTrue(page, page.contains("&sname=Zone%207&role=Hero&"));
    }

    @Test
    public void facebookActiveEventsAndTheAudioPermission() throws Exception {
        for (String type : new String[]{"vip_type_0", "vip_type_1", "vip_type_2", "seven_days_reward",
                "level_invest_type_1", "level_invest_type_2", "level_invest_type_3", "level_invest_type_4"}) {
            // Each type maps to one fixed event name; comparing sorted lists ignores the order in
            // which requests finish.
            agent.FacebookActive(type);
        }
        assertEquals(sorted("Silver member", "Gold member", "diamond member", "7 days reward",
                "reward600", "reward1980", "reward3280", "reward6480"), events());

        agent.FacebookActive("recordPermission_1");
        // recordPermission_1 sets AudioRecorder's static permitted flag to true.
        assertTrue((Boolean) field(AudioRecorder.class, null, "permitted"));

        agent.FacebookActive("CommentWin_3");
        // CommentWin_3 sets commentStar only once the ConmmentFilt preference holds Conmment as
        // true; the first call runs before that value is written.
        assertFalse((Boolean) field(agent.getClass(), agent, "commentStar"));
        MainActivity.Get().getSharedPreferences("ConmmentFilt", Context.MODE_PRIVATE).edit().putBoolean("Conmment", true).commit();
        agent.FacebookActive("CommentWin_3");
        assertTrue((Boolean) field(agent.getClass(), agent, "commentStar"));
    }

    @Test
    public void statisticsOffSendsNoEvents() {
        // Statistics is switched back on before events(), and the event sent while it was off
        // never reaches the server.
        MSSdk.getInstance().setStatistics(false);
        agent.FacebookActive("vip_type_0");
        MSSdk.getInstance().setStatistics(true);
        assertEquals(Collections.emptyList(), events());
    }

    @Test
    public void recordAudioPermissionResultsReachTheGame() {
        MainActivity game = MainActivity.Get();
        // Only RECORD_AUDIO results are forwarded: grant result 0 becomes recordPermission_1, -1
        // becomes recordPermission_0, and the CAMERA result sends nothing.
        game.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        game.onRequestPermissionsResult(2, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1});
        game.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(Arrays.asList("ChannelAgent.onMessageCallBack(recordPermission_1)",
                "ChannelAgent.onMessageCallBack(recordPermission_0)"), UnityPlayer.received);
    }

    @Test
    public void backKeyAsksTheGameToExitAndTheAgentIsTw2() {
        MainActivity game = MainActivity.Get();
        // Back sends doExit to the game and leaves the activity running.
        game.onBackPressed();
        assertEquals(Collections.singletonList("ChannelAgent.doExit()"), UnityPlayer.received);
        assertFalse(game.isFinishing());
        assertEquals("tw2", agent.AgentId());
    }
}
