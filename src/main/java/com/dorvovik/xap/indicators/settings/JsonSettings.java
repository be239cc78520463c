package com.dorvovik.xap.indicators.settings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a JSON tree that callers address by a list of keys. Results of getLong are cached under
 * the dot-joined path.
 */
public final class JsonSettings  {

    private JSONObject json = null;
    private HashMap<String, Long> cache = null;

    /**
     * Returns a new array with values followed by newValues; for example {"a"} plus ("b", "c")
     * gives {"a", "b", "c"}.
     */
    public static String[] concatArrays(String[] values, String... newValues) {
        String[] result = new String[values.length + newValues.length];
        for (int i = 0; i < result.length; i++) {
            if (i < values.length) {
                result[i] = values[i];
            } else {
                result[i] = newValues[i - values.length];
            }
        }
        return result;
    }

    /**
     * If parsing fails, the trace is printed and json stays null, so getValue then returns null
     * for every path.
     */
    public JsonSettings(String serializedJson) {
        try {
            json = new JSONObject(serializedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache = new HashMap<String, Long>();
    }

    /**
     * Joins the components with dots, so ("a", "b") gives "a.b" and no components give "". getLong
     * uses the result as its cache key.
     */
    public static String joinPath(String... path) {
        String result = "";
        int numComp = path.length;
        if (numComp > 0) {
            result = path[0];
            for (int i = 1; i < numComp; ++i) {
                result = result + "." + path[i];
            }
            return result;
        }
        return result;
    }

    private JSONArray getJsonArray(String... path) {
        JSONArray result = null;
        Object o = getValue(path);
        if (o instanceof JSONArray) {
            result = (JSONArray) o;
        }
        return result;
    }

    /**
     * Returns an object in a JSON tree given a path.
     *
     * @param path path to be retrieved. Object is returned at the lower
     *            level of the tree. If the path is empty, the root object is
     *            returned.
     * @return Json object at the lowest level of path
     */
    public final Object getValue(String... path) {
        Object result = json;
        int length = path.length;
        if (length != 0) {
            for (String comp : path) {
                // Empty components are skipped, so ("a", "", "b") resolves like ("a", "b"). Once a
                // key is missing, result stays null for the rest of the path. Every step before
                // the last must be a JSONObject.
                if ((comp.length() > 0) && (result != null)) {
                    result = ((JSONObject) result).opt(comp);
                }
            }
        }
        return result;
    }

    public final String toJson() {
        return json.toString();
    }

    /**
     * Sets a value in the configuration. If the value already exist it is
     * overwritten.
     *
     * @param name  name of the value to be inserted
     * @param value string with value to be inserted
     * @param path  path of the value
     */
    public final void putString(String name, String value, String... path) {
        JSONObject obj = getObject(path);
        try {
            obj.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void putList(String name, ArrayList<?> value, String... path) {
        JSONObject obj = getObject(path);
        JSONArray vals = new JSONArray(value);
        try {
            obj.put(name, vals);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an element in the configuration. It is a helper method to create
     * simple key-value pairs in the JSON tree.
     *
     * @param value new value of the element
     * @param path  path of the element
     */
    public final void putValue(String value, String... path) {
        // Stored under "value", which is the {"value": x} layout read by getInt, getDouble,
        // getLong and getBoolean.
        putString("value", value, path);
    }

    /**
     * Never returns null. A missing path or a non-array value gives an empty list.
     */
    public final ArrayList<Object> getList(String... path) {
        ArrayList<Object> result = new ArrayList<Object>();
        JSONArray obj = getJsonArray(path);
        if (obj != null) {
            for (int i = 0; i < obj.length(); ++i) {
                try {
                    result.add(obj.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * putString does not update the cache, so call this after changing a value that getLong has
     * already read.
     */
    public final void clearCache() {
        cache = new HashMap<String, Long>();
    }

    /**
     * Returns an object in the json tree.
     *
     * @param path path in the json tree
     * @return Object retrieved from the json tree.
     */
    public final JSONObject getObject(String... path) {
        return (JSONObject) getValue(path);
    }

    /**
     * Returns an int in the configuration tree at the given path. It is a helper
     * method to get values with the form {"value": value} out of a json tree.
     *
     * @param path path of the element in the json tree
     * @return integer representing the value.
     */
    public final int getInt(String... path) {
        JSONObject obj = getObject(path);
        int result = 0;
        try {
            result = obj.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a double in the configuration tree at the given path. It is a
     * helper method to get values with the form {"value": value} out of a json
     * tree.
     *
     * @param path path of the element in the json tree
     * @return double representing the value
     */
    public final double getDouble(String... path) {
        JSONObject obj = getObject(path);
        double result = 0;
        try {
            result = obj.getDouble("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final String getPriceSourceKey(String... path) {
        int priceSourceIndex = getInt(path);
        // The stored int is a PriceSource ordinal; for example 2 gives "highData". An index
        // outside the enum throws ArrayIndexOutOfBoundsException.
        return PriceSource.values()[priceSourceIndex].key;
    }

    public final long getLong(String... path) {
        String key = joinPath(path);
        Long result = cache.get(key);
        if (result == null) {
            JSONObject obj = getObject(path);
            result = 0L;
            try {
                // The value must be stored as a string. Long.decode also accepts hex and
                // leading-zero octal, so "0x10" reads as 16 and "010" as 8.
                result = Long.decode(obj.getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Cached by the joined path, so later calls skip the JSON lookup until clearCache.
            cache.put(key, result);
        }
        return result;
    }

    public final boolean getBoolean(String... path) {
        boolean result = false;
        JSONObject obj = getObject(path);
        try {
            // Any positive int reads as true. Zero, negative or missing values read as false.
            result = obj.getInt("value") > 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
