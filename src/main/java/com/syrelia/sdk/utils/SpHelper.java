/*
 * Keeps one helper bound to the application context and its private mf_sdk preferences, and writes
 * every value synchronously. put stores Strings directly and other Serializable values as
 * Java-serialized bytes in Base64 text. get reverses that, and hands back the raw string when the
 * text does not deserialize, so both kinds share one key space.
 */
package com.syrelia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's stored values, in the application's "mf_sdk" preferences. Strings are kept as they
 * are, so a String put is read back by getString; other values are kept serialized.
 */
public class SpHelper {

    private static SpHelper instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SpHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("mf_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A null context returns the instance made before.
     */
    public static synchronized SpHelper getInstance(Context context) {
        // The application context is stored rather than the caller's, so the singleton never holds
        // on to an activity; a new helper is built only when that application context differs.
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new SpHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // commit blocks until the write is done, so a read right after it sees the value.
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, Serializable value) {
        // A null value reaches putString, and a null string there removes the key, so get later
        // returns null.
        if (value == null || value instanceof String) {
            putString(key, (String) value);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line; get decodes with DEFAULT, which reads it either
            // way.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // When serializing fails nothing is written, and any earlier value under the key
            // stays.
            Logger.error("SpHelper", e.getMessage());
        }
    }

    /**
     * Returns the value put under key, or null when there is none.
     */
    public Object get(String key) {
        String stored = getString(key);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            // A plain String put earlier does not decode into a serialized stream, so it lands
            // here and is returned unchanged.
            return stored;
        }
    }
}
