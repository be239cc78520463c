/*
 * Wraps a private SharedPreferences file whose name comes from a string resource, and reads and
 * writes strings, ints and string lists. Each put uses a new editor and commits before returning.
 * A string list is stored as one string joined with '|', and getStringList splits it back.
 */
package com.dorvovik.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvovik.res.StringIds;

import java.util.Arrays;
import java.util.Vector;

public final class Preferences {
    private SharedPreferences prefs;

    public Preferences(Context context) {
        this.prefs = context.getSharedPreferences(context.getString(StringIds.prefsName), Context.MODE_PRIVATE);
    }

    public final String getString(String str) {
        // A missing key reads as "" here and as 0 in getInt, so an absent key cannot be told from
        // an empty or zero value.
        return this.prefs.getString(str, "");
    }

    public final void putInt(String str, int i) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(str, i);
        edit.commit();
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public final void putStringList(String str, Vector vector) {
        // Every element must be a String: another type makes toArray throw ArrayStoreException,
        // and a null element makes replace throw NullPointerException.
        String[] strArr = (String[]) vector.toArray(new String[vector.size()]);
        // '|' separates the stored entries, so it is replaced inside them
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = strArr[i].replace('|', '/');
        }
        String join;
        // An empty list is stored as "", which getStringList reads back as an empty list. A list
        // holding one empty string reads back empty too.
        if (strArr.length == 0) {
            join = "";
        } else if (strArr.length != 1) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(strArr[0]);
            for (int i = 1; i < strArr.length; i++) {
                stringBuffer.append("|");
                stringBuffer.append(strArr[i]);
            }
            join = stringBuffer.toString();
        } else {
            join = strArr[0];
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(str, join);
        edit.commit();
    }

    public final int getInt(String str) {
        return this.prefs.getInt(str, 0);
    }

    public final Vector getStringList(String str) {
        // split drops trailing empty strings, so "a|b" gives [a, b], while a stored list [a, ""]
        // becomes "a|" and reads back as [a].
        String[] split = this.prefs.getString(str, "").split("\\|");
        if (split.length != 1 || !split[0].equals("")) {
            return new Vector(Arrays.asList(split));
        }
        return new Vector();
    }
}
