// Stand-in for com.basv.simplepreference.IntegerPreference (library not served by a registry):
// an int kept in SharedPreferences under one key.
package com.basv.simplepreference;

import android.content.SharedPreferences;

public class IntegerPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final int defaultValue;

    public IntegerPreference(SharedPreferences preferences, String key, int defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public int get() {
        return preferences.getInt(key, defaultValue);
    }

    public void set(int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
