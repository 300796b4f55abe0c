/*
 * Base class for the game's channel agent. The newest instance registers itself as the shared
 * singleton, and subclasses implement the game's requests. The CallBack methods forward results to
 * the Unity object named ChannelAgent. Lifecycle hooks and the optional requests do nothing unless
 * overridden.
 */
package com.pellalix.channelagent;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The channel agent that the game calls. The app's agent extends it; the callbacks deliver the
 * results to the game's "ChannelAgent" object through UnityPlayer.
 */
public abstract class Accessor {

    private static Accessor instance;

    protected Accessor() {
        // Every construction replaces the shared instance, so the most recently built agent wins.
        instance = this;
    }

    public static Accessor Singleton() {
        // Null until some subclass has been constructed.
        return instance;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public abstract void Init();

    public abstract void Login();

    public abstract void Logout();

    public abstract void OnUserInfoGet(UserInfo userInfo);

    public abstract void Mai(MaiRequest maiRequest);

    public abstract void Charge(String orderId, String productId, int level);

    public abstract String AgentId();

    public void ConnectPlatGM() {
    }

    public void OnBehaviourTrigger(String behavior) {
    }

    public void FacebookActive(String endString) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * True when the back key is handled here: the game asks the player before it exits.
     */
    protected boolean onExitPressed() {
        return true;
    }

    /**
     * The activity's back key; false lets the activity close.
     */
    public boolean onBackPressed() {
        // With the base onExitPressed, which returns true, the activity's own back handling is
        // skipped unless a subclass returns false.
        return onExitPressed();
    }

    public void LoginCallBack(LoginData loginData) {
        // UnitySendMessage takes the target object, the method on it and one string, so login data
        // travels as LoginData's JSON text.
        UnityPlayer.UnitySendMessage("ChannelAgent", "LoginCallBack", loginData.toString());
    }

    public void LogoutCallBack(String code) {
        UnityPlayer.UnitySendMessage("ChannelAgent", "LogoutCallBack", code);
    }

    public void onMessageCallBack(String message) {
        UnityPlayer.UnitySendMessage("ChannelAgent", "onMessageCallBack", message);
    }

    public void doExit() {
        UnityPlayer.UnitySendMessage("ChannelAgent", "doExit", "");
    }
}
