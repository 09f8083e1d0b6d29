// Stand-in for com.basv.simplepreference.ObjectPreference (library not served by a registry):
// one object kept in SharedPreferences as Gson JSON; null when unset, set(null) removes it.
package com.basv.simplepreference;

import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ObjectPreference<T> {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;
    private final String key;
    private final Class<T> clazz;

    public ObjectPreference(SharedPreferences preferences, String key, Class<T> clazz) {
        this.preferences = preferences;
        this.key = key;
        this.clazz = clazz;
    }

    public T get() {
        String json = preferences.getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public void set(T value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, GSON.toJson(value)).apply();
        }
    }
}
