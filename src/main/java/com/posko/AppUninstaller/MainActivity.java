package com.posko.AppUninstaller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import app.uninstaller.ui.AppInfo;
import app.uninstaller.ui.AppListAdapter;
import app.uninstaller.ui.TopTextUpdater;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The launcher screen: the storage header and the list of installed apps, read again by a
 * RefreshThread each time the screen resumes.
 */
public class MainActivity extends ComponentActivity
{
    public Context context;
    public Toast toast;
    public ArrayList<AppInfo> allItems = new ArrayList<>();
    // The list the adapter shows; updateList refills this same object.
    public final ArrayList<AppInfo> displayedItems = new ArrayList<>();
    public HashMap<String, AppInfo> installedPackages = new HashMap<>();
    public AppListAdapter appAdapter;
    public View searchBox;
    public EditText searchInput;
    public String totalStorage = "";
    public String freeStorage = "";
    public TextView totalStorageText;
    public TextView freeStorageText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        totalStorageText = findViewById(R.id.textview_totalStorage);
        freeStorageText = findViewById(R.id.textview_freeStorage);
        appAdapter = new AppListAdapter(this, R.layout.app_item, displayedItems, true);
        ((ListView) findViewById(R.id.listview_apps)).setAdapter(appAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        new RefreshThread(this).start();
    }

    /** Refills displayedItems from allItems and redraws the list. */
    public void updateList()
    {
        displayedItems.clear();
        displayedItems.addAll(allItems);
        appAdapter.notifyDataSetChanged();
    }

    public void updateDeleteButtonText()
    {
    }

    public void uninstallNextApp()
    {
    }

    /**
     * Reads the installed packages and the storage figures off the UI thread, then hands them to
     * TopTextUpdater on the UI thread.
     */
    public static class RefreshThread extends Thread
    {
        public final MainActivity activity;

        public RefreshThread(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            PackageManager pm = activity.getPackageManager();
            ArrayList<AppInfo> items = new ArrayList<>();
            HashMap<String, AppInfo> packages = new HashMap<>();
            for (PackageInfo pkg : pm.getInstalledPackages(0))
            {
                AppInfo app = new AppInfo();
                app.appInfo = pkg.applicationInfo;
                app.label = app.appInfo.loadLabel(pm).toString();
                app.packageName = pkg.packageName;
                app.size = new File(app.appInfo.sourceDir).length();
                app.date = pkg.firstInstallTime;
                app.info1 = Formatter.formatFileSize(activity, app.size);
                app.info2 = DateFormat.getDateTimeInstance().format(new Date(app.date));
                app.systemPath = (app.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? app.appInfo.sourceDir : "";
                items.add(app);
                packages.put(app.packageName, app);
            }
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            activity.totalStorage = Formatter.formatFileSize(activity, stat.getTotalBytes());
            activity.freeStorage = Formatter.formatFileSize(activity, stat.getAvailableBytes());
            activity.allItems = items;
            activity.installedPackages = packages;
            activity.runOnUiThread(new TopTextUpdater(this));
        }
    }
}
