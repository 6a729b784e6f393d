package com.posko.AppUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")  // tall enough to show every row
public class MainActivityTest
{
    /** Installs a package whose sourceDir file is size bytes long. */
    static void install(String name, String label, long size, long date, boolean system) throws Exception
    {
        File apk = File.createTempFile(name, ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw"))
        {
            file.setLength(size);
        }
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.versionName = "1.0";
        pkg.firstInstallTime = date;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.sourceDir = apk.getPath();
        pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    /** Runs the main looper until the condition holds, while a RefreshThread works. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts MainActivity and waits until its first RefreshThread has filled the list. */
    static MainActivity start() throws InterruptedException
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.displayedItems.isEmpty());
        return activity;
    }

    /** The shown row whose package name text is name. */
    static View row(MainActivity activity, String name)
    {
        ListView list = activity.findViewById(R.id.listview_apps);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            if (text(row, R.id.textview_appPackageName).equals(name))
                return row;
        }
        throw new AssertionError("no row for " + name);
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInstalledAppsAndStorageHeader() throws Exception
    {
        install("com.example.notes", "Notes", 3000, 1_600_000_000_000L, false);
        install("com.example.system", "System Tool", 5000, 1_500_000_000_000L, true);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);

        MainActivity activity = start();

        View notes = row(activity, "com.example.notes");
        assertEquals("Notes", text(notes, R.id.textview_appName));
        assertEquals("v 1.0", text(notes, R.id.textview_appVersion));
        assertEquals("3.00 kB\n" + DateFormat.getDateTimeInstance().format(new Date(1_600_000_000_000L)),
                text(notes, R.id.textview_appInfo));
        assertEquals(View.GONE, notes.findViewById(R.id.app_type).getVisibility());
        View system = row(activity, "com.example.system");
        assertEquals("System Tool", text(system, R.id.textview_appName));
        assertEquals(View.VISIBLE, system.findViewById(R.id.app_type).getVisibility());
        assertEquals("system", text(system, R.id.app_type));
        assertEquals("Total storage : 4.10 MB", activity.totalStorageText.getText().toString());
        assertEquals("Free storage : 1.02 MB", activity.freeStorageText.getText().toString());
    }
}
