package br.com.rallaro.guto.model.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Static access to the private ProxyPrefs preferences: the last Wi-Fi configuration as JSON, the
 * last proxy result and the certificate status. A null context makes writes do nothing and reads
 * return null or false.
 */
public class WifiDAO
{
    private static final String PREFERENCES = "ProxyPrefs";
    private static final String KEY = "wifi";
    private static final String KEY_RESULT = "result";
    private static final String KEY_CERT = "KEY_CERT";


    public static void save(Context context, WifiConfiguration config)
    {

        if (context != null)
        {

            SharedPreferences sharedPreferences = getSharedPreferences(context);
            Gson gson = new GsonBuilder().create();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Gson serialises the configuration's fields; a null configuration is stored as the
            // text "null".
            editor.putString(KEY, gson.toJson(config));

            // apply updates the in-memory values at once and writes to disk asynchronously.
            editor.apply();
        }
    }

    public static void save(Context context, boolean result)
    {

        if (context != null)
        {

            SharedPreferences sharedPreferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_RESULT, result);

            editor.apply();
        }
    }

    public static WifiConfiguration getConfig(Context context)
    {

        WifiConfiguration wifiConfiguration = null;

        if (context != null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            Gson gson = new GsonBuilder().create();

            // A missing key gives null, and so does a stored "null" text.
            if (sharedPreferences.contains(KEY))
                wifiConfiguration = gson.fromJson(sharedPreferences.getString(KEY, null), WifiConfiguration.class);
        }

        return wifiConfiguration;
    }

    public static void clear(Context context)
    {

        if (context != null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Removes all keys in the file, not only the Wi-Fi entry.
            editor.clear();

            editor.apply();
        }

    }

    public static boolean isStatusProxy(Context context)
    {

        if (context != null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(context);

            // Defaults to false when nothing was saved yet or after clear().
            return sharedPreferences.getBoolean(KEY_RESULT, false);
        }

        return false;
    }

    public static void saveStatusCert(Context context, boolean status)
    {

        if (context != null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_CERT, status);

            editor.apply();
        }

    }

    public static boolean isStatusCert(Context context)
    {

        if (context != null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(context);

            // Defaults to false when nothing was saved yet or after clear().
            return sharedPreferences.getBoolean(KEY_CERT, false);
        }

        return false;
    }

    private static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
