/*
 * Wraps one private SharedPreferences file behind typed put and get methods. getInstance opens the
 * named file afresh on every call, so separate instances with the same name see the same data.
 * Each put builds its own editor and commits synchronously, so when it returns the write has been
 * stored, or false reports that it failed.
 */
package com.evdedex.valoran.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file. Each put commits at once and returns the result of
 * commit().
 */
public class SPUtils {
    private SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance(Context context, String name) {
        return new SPUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean put(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return sp.edit().putLong(key, value).commit();
    }

    public boolean put(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    /**
     * Each get returns defValue when the key is absent. If the key was stored with another type,
     * the platform throws ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
