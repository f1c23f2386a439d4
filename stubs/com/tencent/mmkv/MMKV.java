// Stand-in for MMKV (whose native library loads only on Android): each id's values are kept in
// the app's SharedPreferences file of the same name, so they survive across launches.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public final class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    /** Application context from the latest initialize() call. */
    private static volatile Context context;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /** Remembers the application context and returns the root directory path. */
    public static String initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        return new File(context.getFilesDir(), "mmkv").getAbsolutePath();
    }

    /** The mode is accepted but ignored. */
    public static MMKV mmkvWithID(String id, int mode) {
        return new MMKV(id);
    }

    /**
     * Resolved on every access from the latest initialized context, since instances held in
     * static singletons can outlive the Application they were created under.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, String value) {
        prefs().edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        prefs().edit().putLong(key, value).apply();
        return true;
    }

    /** Returns null when the key is absent. */
    public String decodeString(String key) {
        return prefs().getString(key, null);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }
}
