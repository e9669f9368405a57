/*
 * Each call fetches the file by name from InitHelper.getContext, so that context must be available
 * before any read or write. Writes go through apply, which updates the values in memory at once
 * and writes to disk in the background.
 */
package com.ralvalor.mingui.util.mine;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.mingui.util.InitHelper;

/**
 * One named SharedPreferences file of the application. Missing keys read as "", -1 and false.
 */
public class MingToolSPHelper {

    private final String name;

    private MingToolSPHelper(String name) {
        this.name = name;
    }

    public static MingToolSPHelper getInstance(String spName) {
        // A new helper on each call; helpers with the same name use the same file.
        return new MingToolSPHelper(spName);
    }

    private SharedPreferences sp() {
        return InitHelper.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public int getInt(String key) {
        // A missing key cannot be told apart from a stored -1.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    /** Removes every key of this file. */
    public void clear() {
        // Asynchronous like the puts; reads made right after already see the cleared values.
        sp().edit().clear().apply();
    }
}
