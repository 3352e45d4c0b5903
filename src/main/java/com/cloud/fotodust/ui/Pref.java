/*
 * Stores and reads app settings in the default SharedPreferences of the given Context, through
 * static overloads keyed by string. Every call first fetches the preferences again into the shared
 * static field. Every write opens a fresh editor into the other static field, so no setup call is
 * needed and calls may come in any order. FolderBean values and lists are saved as Gson JSON
 * strings, and doubles and longs are saved as long bit patterns.
 */
package com.cloud.fotodust.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cloud.fotodust.bean.FolderBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Pref {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * apply() queues the write, and commit() writes it to storage before returning.
     */
    public static void setValue(Context context, String key, boolean value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        editor.commit();
    }

    public static boolean getValue(Context context, String key, boolean defaultval) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultval);
    }

    /**
     * Serializes value to JSON and stores it as a string, so read it back with getObjValue under
     * the same key.
     */
    public static void setValue(Context context, String key, FolderBean value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);

        editor.putString(key, json);
        editor.apply();
        editor.commit();
    }

    public static FolderBean getObjValue(Context context, String key, String defaultstrval) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // A missing key yields the empty string, which Gson parses to null, so callers get null
        // rather than an exception.
        String json = sharedPreferences.getString(key, "");

        FolderBean obj = gson.fromJson(json, FolderBean.class);
        return obj;
    }

    public static void saveArrayList(Context context, ArrayList<FolderBean> list, String key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        // Only apply() is called here, so the disk write finishes in the background, though reads
        // through SharedPreferences see the new list at once.
        editor.apply();
    }

    public static ArrayList<FolderBean> getArrayList(Context context, String key, String defaultstrval) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // When the key is missing, defaultstrval is itself parsed as JSON, so it must be a JSON
        // array such as "[]", or null, which Gson turns into a null list.
        String json = sharedPreferences.getString(key, defaultstrval);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<FolderBean>, so Gson
        // builds FolderBean elements instead of generic maps.
        Type type = new TypeToken<ArrayList<FolderBean>>() {
        }.getType();
        ArrayList<FolderBean> arrayList = gson.fromJson(json, type);

        return arrayList;
    }


    public static void setValue(Context context, String key, String value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    public static String getValue(Context context, String key, String defaultstrval) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defaultstrval);
    }

    public static void setValue(Context context, String key, int value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

    public static int getValue(Context context, String key, int defaultintval) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultintval);
    }

    public static void setValue(Context context, String key, double value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        // The double's IEEE bits are stored as a long, so 1.5 is kept as 0x3FF8000000000000. A
        // plain getLong on this key returns those bits, not the number, so read it with
        // getValue(double).
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
        editor.commit();
    }

    public static double getValue(Context context, String key, double defaultdblval) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is encoded the same way, so a missing key decodes back to defaultdblval
        // unchanged.
        return Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(defaultdblval)));
    }

    public static void setValue(Context context, String key, long value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        // The long is widened to double before its bits are taken, so 5 is stored as the bits of
        // 5.0 and must be read with getValue(long).
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
        editor.commit();
    }

    public static long getValue(Context context, String key, long defaultlongval) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Longs are stored as the bits of their double value
        return (long) Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(defaultlongval)));

    }

    /**
     * Removes every key in the default preferences, including keys not written through this class.
     */
    public static void clear(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        editor.commit();
    }

    /**
     * After removal, each getter falls back to its default, or to null for getObjValue.
     */
    public static void remove(Context context, String key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
        editor.commit();
    }
}
