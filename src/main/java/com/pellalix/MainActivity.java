/*
 * Starts the channel agent when the activity is created, then forwards the activity's lifecycle,
 * permission and back-key events to whatever Accessor.Singleton() returns. Every forwarding call
 * dereferences that singleton, so an agent must exist before onResume runs.
 */
package com.pellalix;

import android.app.Activity;
import android.os.Bundle;

import com.pellalix.channelagent.Accessor;
import com.unity3d.player.UnityPlayer;
import com.zalrelor.njcq5.MainAgent;

/**
 * The game's activity. It creates the channel agent and hands it the activity's lifecycle.
 */
public class MainActivity extends Activity {

    /**
     * Holds the last activity to run onCreate; Get returns null until then.
     */
    private static MainActivity current;

    public static MainActivity Get() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics are set before the agent is built, so the agent's onCreate can already
        // reach this activity.
        current = this;
        UnityPlayer.currentActivity = this;
        new MainAgent().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Accessor.Singleton().onResume();
    }

    @Override
    protected void onPause() {
        // The agent pauses before the activity's own onPause, while in onResume it runs after
        // super.
        Accessor.Singleton().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Accessor.Singleton().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Accessor.Singleton().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!Accessor.Singleton().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
