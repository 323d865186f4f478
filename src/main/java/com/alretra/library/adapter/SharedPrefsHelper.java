/*
 * Static helpers over two preference stores. putObject and getObject keep a Serializable object in
 * the default shared preferences as Base64 text of its Java serialization, saved with a
 * synchronous commit. The remaining methods work on the private share_data file: putValue and
 * getValue choose the typed setter or getter from the runtime type of the value or default, and
 * writes go through EditorCompat, which uses apply when present and commit otherwise.
 */
package com.alretra.library.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefsHelper {


    // uses Editor.apply() when it exists, otherwise commit()
    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used; null makes every write fall back to
         * commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call failed, so the edit is still
            // saved, synchronously.
            editor.commit();
        }
    }

    public static boolean putObject(Context context, String key, Object object) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A null object removes the key, so getObject later returns null for it.
        if (object == null) {
            return settings.edit().remove(key).commit();
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(baos);
                // For an object that is not Serializable, writeObject throws
                // NotSerializableException, an IOException, so the method returns false and stores
                // nothing.
                oos.writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Base64 turns the raw serialized bytes into text a string preference can hold.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            try {
                baos.close();
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, objectVal);
            return editor.commit();
        }
    }


    public static Object getObject(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Object object = null;
        try {
            // A missing key comes back as the empty string, which is treated the same as absent.
            String objectVal = settings.getString(key, "");
            if (objectVal == null || objectVal.equals("")) {
                return null;
            }
            byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
            bais.close();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    public static final String PREFS_NAME = "share_data";


    public static void putValue(Context context, String key,
                                Object object) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so it reads back only through
            // getValue with a String default, and only as that text.
            editor.putString(key, object.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    public static Object getValue(Context context, String key,
                                  Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // The default's runtime type picks the getter; a stored value of another type makes
        // SharedPreferences throw ClassCastException, e.g. an int key read with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default, or a default of any other type, returns null without reading the
            // store.
            return null;
        }
    }


    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }


    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }


    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Covers only the share_data file; objects saved by putObject live in the default preferences
     * and do not appear here.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
