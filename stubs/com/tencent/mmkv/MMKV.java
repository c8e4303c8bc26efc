// Stand-in for the MMKV key/value store: the served package is Android native libraries a JVM can't load.
// One SharedPreferences file per store id; a Parcelable is kept as its marshalled Parcel bytes (Base64)
// and rebuilt with the class's CREATOR.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static Context context;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Keeps the application context; rootDir is only echoed back (SharedPreferences choose their own folder). */
    public static synchronized String initialize(Context ctx, String rootDir) {
        stores.clear(); // a new application (e.g. the next Robolectric test) gets fresh stores
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (context == null) throw new IllegalStateException("MMKV.initialize has not been called");
        MMKV kv = stores.get(id);
        if (kv == null) {
            kv = new MMKV(context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
            stores.put(id, kv);
        }
        return kv;
    }

    public boolean encode(String key, String value) {
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return true;
    }

    /** A null value removes the key, so a later decodeParcelable gives null. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return true;
        }
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            prefs.edit().putString(key, Base64.encodeToString(p.marshall(), Base64.NO_WRAP)).apply();
        } finally {
            p.recycle();
        }
        return true;
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String stored = prefs.getString(key, null);
        if (stored == null) return null;
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(tClass.getName() + " has no public CREATOR", e);
        } finally {
            p.recycle();
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
