/*
 * Builds the JSON login result piece by piece. Setters write into data, custom pairs collect in
 * customMap, and toString nests customMap under CustomMap before serialising.
 */
package com.pellalix.channelagent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login result for the game; toString gives the JSON that the game receives.
 */
public class LoginData {

    private final JSONObject data = new JSONObject();
    private final JSONObject customMap = new JSONObject();

    public void SetAccountId(String accountId) {
        put(data, "AccountId", accountId);
    }

    public void SetToken(String token) {
        put(data, "Token", token);
    }

    public void AddCustomMap(String key, String value) {
        put(customMap, key, value);
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, with the offending key as its
            // message.
            throw new IllegalArgumentException(key, e);
        }
    }

    @Override
    public String toString() {
        // Because CustomMap is added only here, pairs added after an earlier toString still
        // appear; a repeated call just replaces the key.
        put(data, "CustomMap", customMap);
        return data.toString();
    }
}
