/*
 * Stores and reads typed key-value settings through one SPUtils instance, opened with SP_NAME in
 * the constructor. Each setter logs, forwards to spUtils.put and returns its result, or returns
 * false if spUtils is null. Each getter reads with a default, logs the value and returns it. The
 * unsigned variants share the signed int and long storage.
 */
package com.evdedex.valoran.internal;

import android.content.Context;
import android.util.Log;

import com.evdedex.valoran.utils.SPUtils;

public class ProfileInterfaceImpl {
    private static String TAG = "[VALORAN][PROFILE-IMPL]";

    private final String SP_NAME = "io.agora.vcall.valoran.prefs";

    /**
     * Set only in the constructor; the getters call it with no null check, so they need it
     * non-null.
     */
    private SPUtils spUtils;

    public ProfileInterfaceImpl(Context context) {
        spUtils = SPUtils.getInstance(context, SP_NAME);
    }

    boolean setBoolean(String key, boolean value) {
        Log.i(TAG, "set boolean key:" + key + " ,value:" + value);
        if (spUtils != null) {
            return spUtils.put(key, value);
        }
        return false;
    }

    boolean setInt(String key, int value) {
        Log.i(TAG, "set int key:" + key + " ,value:" + value);
        if (spUtils != null) {
            return spUtils.put(key, value);
        }
        return false;
    }

    /**
     * Stored through the same int put as setInt; Java has no unsigned int, so a value of -1 is
     * stored as -1, and getInt or getUInt on that key both return -1.
     */
    boolean setUInt(String key, int value) {
        Log.i(TAG, "set UInt key:" + key + " ,value:" + value);
        if (spUtils != null) {
            return spUtils.put(key, value);
        }
        return false;
    }

    boolean setLong(String key, long value) {
        Log.i(TAG, "set long key:" + key + " ,value:" + value);
        if (spUtils != null) {
            return spUtils.put(key, value);
        }
        return false;
    }

    /**
     * Like setUInt, this shares setLong's storage, so a key written here reads back the same
     * through getLong.
     */
    boolean setULong(String key, long value) {
        Log.i(TAG, "set ULong key:" + key + " ,value:" + value);
        if (spUtils != null) {
            return spUtils.put(key, value);
        }
        return false;
    }

    boolean setString(String key, String value) {
        Log.i(TAG, "set string key:" + key + " ,value:" + value);
        if (spUtils != null) {
            return spUtils.put(key, value);
        }
        return false;
    }

    boolean getBoolean(String key, boolean defValue) {
        boolean value = spUtils.getBoolean(key, defValue);
        Log.i(TAG, "get boolean key:" + key + ", value:" + value);
        return value;
    }

    int getInt(String key, int defValue) {
        int value = spUtils.getInt(key, defValue);
        Log.i(TAG, "get int key:" + key + ", value:" + value);
        return value;
    }

    /**
     * Reads the same stored int as getInt; the log shows it signed.
     */
    int getUInt(String key, int defValue) {
        int value = spUtils.getInt(key, defValue);
        Log.i(TAG, "get UInt key:" + key + ", value:" + value);
        return value;
    }

    long getLong(String key, long defValue) {
        long value = spUtils.getLong(key, defValue);
        Log.i(TAG, "get long key:" + key + ", value:" + value);
        return value;
    }

    long getULong(String key, long defValue) {
        long value = spUtils.getLong(key, defValue);
        Log.i(TAG, "get ULong key:" + key + ", value:" + value);
        return value;
    }

    String getString(String key, String defValue) {
        String value = spUtils.getString(key, defValue);
        Log.i(TAG, "get string key:" + key + ", value:" + value);
        return value;
    }
}
