// Stand-in in stubs/ for the Unity engine's UnityPlayer: it holds the current activity, and prints
// and keeps each message that the game's C# side would receive.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /**
     * Stays null until code assigns it; Unity's player sets it on creation.
     */
    public static Activity currentActivity;

    /** Every message sent to the game, as "object.method(message)". */
    public static final List<String> received = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        received.add(line);
        System.out.println("[game] " + line);
    }
}
