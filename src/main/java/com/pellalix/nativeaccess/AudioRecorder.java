/*
 * Holds the latest audio-permission answer in a static flag; each call overwrites the previous
 * one.
 */
package com.pellalix.nativeaccess;

/**
 * The game's voice recorder: it keeps whether the game may record audio.
 */
public class AudioRecorder {

    static boolean permitted;

    public static void hasAudioPermission(boolean granted) {
        permitted = granted;
    }
}
