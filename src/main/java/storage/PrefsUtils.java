/*
 * Reads and writes string values in a SharedPreferences file chosen by name and opened in private
 * mode. Each call opens the file again by name, so a write and a later read that use the same name
 * share one store.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** String values in the app's private SharedPreferences file of a given name. */
public final class PrefsUtils {
    private PrefsUtils() {}

    /**
     * Returns defValue when the file holds no value under key.
     */
    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * All entries go through one editor and are applied together, and apply writes to disk
     * asynchronously. An empty map still calls apply.
     */
    public static void putAll(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) editor.putString(e.getKey(), e.getValue());
        editor.apply();
    }
}
