// Stand-in for com.basv.simplepreference.ObjectListPreference (library not served by a registry):
// a list of objects kept in SharedPreferences as one Gson JSON array.
package com.basv.simplepreference;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ObjectListPreference<T> {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;
    private final String key;
    private final List<T> defaultValue;
    private final Type listType;

    public ObjectListPreference(SharedPreferences preferences, String key, List<T> defaultValue, Class<T> clazz) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.listType = TypeToken.getParameterized(List.class, clazz).getType();
    }

    /** A new list each call (a copy of the default when unset), so callers may change it. */
    public List<T> get() {
        String json = preferences.getString(key, null);
        if (json == null) {
            return defaultValue == null ? null : new ArrayList<>(defaultValue);
        }
        List<T> list = GSON.fromJson(json, listType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void set(List<T> value) {
        preferences.edit().putString(key, GSON.toJson(value, listType)).apply();
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
