package app.uninstaller.ui;

import android.content.pm.ApplicationInfo;

/**
 * One installed app as the list shows it. systemPath is non-empty for a system app.
 */
public class AppInfo
{
    public String label;
    public String packageName;
    public ApplicationInfo appInfo;
    public String info1;
    public String info2;
    public String systemPath;
    public long date;
    public long size;
}
