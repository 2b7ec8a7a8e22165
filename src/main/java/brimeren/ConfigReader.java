/*
 * Looks up numeric settings by name through the String constants of a given class. The constructor
 * creates an instance of the class by reflection and copies each declared field whose name
 * contains the prefix into a map keyed by field name. getInt and getDouble turn a key into
 * prefix+key, take the mapped string as a config name, and ask LocalConfig and then CloudConfig
 * for its value.
 */
package brimeren;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.cloud.library.CloudConfig;

class ConfigReader {
    private final String keyPrefix;
    private final Map<String, String> values = new HashMap<>();

    /**
     * If reflection fails with one of the two caught exceptions, the map is left empty or partly
     * filled, and lookups of absent names return the caller's default. Other exceptions, such as
     * ClassCastException from a non-String field, are not caught.
     */
    ConfigReader(Class<?> clz, @NonNull String prefix) {
        keyPrefix = prefix;

        try {
            loadFields(clz);
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
    }

    private void loadFields(Class<?> clz) throws IllegalAccessException, InstantiationException {
        if (clz == null) {
            return;
        }

        values.clear();
        // The class needs an accessible no-argument constructor; the instance is what f.get reads
        // instance fields from.
        Object obj = clz.newInstance();

        Field[] fields = clz.getDeclaredFields();
        for (Field f : fields) {
            String name = f.getName();
            // The check is contains, not startsWith, so a field with the prefix anywhere in its
            // name is also loaded.
            if (TextUtils.isEmpty(name) || !name.contains(keyPrefix)) {
                continue;
            }

            // setAccessible is never called, so a private field throws IllegalAccessException and
            // stops the loop; entries already put stay in the map.
            String value = (String) f.get(obj);
            values.put(name, value);
        }
    }

    protected int getInt(String key, int defautValue) {
        String rawValue = getRawValue(key);
        if (TextUtils.isEmpty(rawValue)) {
            return defautValue;
        }

        // LocalConfig returning -1 means "no local value". For example, a local 3 gives
        // CloudConfig.getInt(name, 3), while a local -1 gives CloudConfig.getInt(name,
        // defautValue), so a real local -1 never wins over the default.
        int n = LocalConfig.getInt(rawValue);
        return CloudConfig.getInt(rawValue, n != -1 ? n : defautValue);
    }

    @Nullable
    private String getRawValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // For prefix "x_" and key "a", the field looked up is "x_a".
        return values.get(keyPrefix + key);
    }

    protected double getDouble(String key, double d) {
        String rawValue = getRawValue(key);
        if (TextUtils.isEmpty(rawValue)) {
            return d;
        }

        double value = LocalConfig.getDouble(rawValue);
        return CloudConfig.getDouble(rawValue, value != -1 ? value : d);
    }
}
