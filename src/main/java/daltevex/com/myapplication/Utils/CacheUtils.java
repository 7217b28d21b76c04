/*
 * Reads and writes String values in a private SharedPreferences file chosen by name, so instances
 * created with the same name share data.
 */
package daltevex.com.myapplication.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    private SharedPreferences preferences;

    public CacheUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putValue(String key, String value) {
        // commit saves before returning, on the calling thread.
        preferences.edit().putString(key, value).commit();
    }

    public void clearCache() {
        // clear removes every key in this file, not only keys this object wrote.
        preferences.edit().clear().commit();
    }
}
