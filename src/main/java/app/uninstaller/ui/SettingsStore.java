/*
 * Reads and writes boolean settings in the private preferences file "Setting_Value".
 */
package app.uninstaller.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore
{
    public static boolean getSetting(String key, Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("Setting_Value", Context.MODE_PRIVATE);
        // A missing "Show Notification" value reads as false; any other missing key reads as true.
        if(key.equals("Show Notification"))
            return (settings.getBoolean(key, false));
        else
            return(settings.getBoolean(key, true));
    }

    public static void putSetting(String key, boolean value, Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("Setting_Value", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background, but getSetting sees the new value at once.
        editor.apply();
    }
}
