package com.greedygame.android.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named shared preferences file of the SDK.
 */
public class SharedPrefHelper {

    private final SharedPreferences mPreferences;

    public SharedPrefHelper(Context context, String name) {
        // MODE_PRIVATE: only this app can read the file.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void add(String key, String value) {
        // apply() writes to disk in the background, and the new value can be read at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }
}
