/*
 * Shows the installed apps in a searchable, sortable list under a storage header, and uninstalls
 * the apps the user ticks, one at a time. onCreate wires the views to listeners and builds the
 * adapter over displayedItems. Each onResume starts a RefreshThread that rebuilds allItems and
 * installedPackages off the UI thread and posts TopTextUpdater back. Search edits and sort picks
 * both lead to updateList, which filters allItems into displayedItems. The delete button and the
 * uninstall result launcher share the adapter's selectedPackages list, which uninstallNextApp
 * takes from the front.
 */
package com.posko.AppUninstaller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.uninstaller.ui.ActivityResultListener;
import app.uninstaller.ui.AppInfo;
import app.uninstaller.ui.AppListAdapter;
import app.uninstaller.ui.DateComparator;
import app.uninstaller.ui.DateDescComparator;
import app.uninstaller.ui.MenuClickListener;
import app.uninstaller.ui.NameComparator;
import app.uninstaller.ui.NameDescComparator;
import app.uninstaller.ui.SelectAllListener;
import app.uninstaller.ui.SettingsStore;
import app.uninstaller.ui.SizeComparator;
import app.uninstaller.ui.SizeDescComparator;
import app.uninstaller.ui.TopTextUpdater;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * The launcher screen: the storage header and the list of installed apps, read again by a
 * RefreshThread each time the screen resumes.
 */
public class MainActivity extends ComponentActivity
        implements TextWatcher, AdapterView.OnItemSelectedListener
{
    // In the order of the sort_orders entries.
    static final Comparator[] SORT_ORDERS = { NameComparator.INSTANCE, NameDescComparator.INSTANCE,
            SizeComparator.INSTANCE, SizeDescComparator.INSTANCE, DateComparator.INSTANCE, DateDescComparator.INSTANCE };

    public Context context;
    /**
     * The failing-uninstall test expects the toast kept here to be cancelled once the next one is
     * shown.
     */
    public Toast toast;
    /**
     * Every package from the last refresh, in the order the package manager returned them;
     * RefreshThread assigns a new list rather than editing this one.
     */
    public ArrayList<AppInfo> allItems = new ArrayList<>();
    // The list the adapter shows; updateList refills this same object.
    public final ArrayList<AppInfo> displayedItems = new ArrayList<>();
    /**
     * Keyed by package name; the rules test shows that removeMissing reads only the keys of such a
     * map.
     */
    public HashMap<String, AppInfo> installedPackages = new HashMap<>();
    public AppListAdapter appAdapter;
    public View searchBox;
    public EditText searchInput;
    public Spinner sortSpinner;
    /**
     * Formatted sizes from the last refresh; they stay empty until the first RefreshThread has
     * run.
     */
    public String totalStorage = "";
    public String freeStorage = "";
    public TextView totalStorageText;
    public TextView freeStorageText;
    public Button deleteButton;
    /**
     * Registered in onCreate because androidx requires result launchers to be registered before
     * the activity is started.
     */
    public ActivityResultLauncher<Intent> uninstallLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        totalStorageText = findViewById(R.id.textview_totalStorage);
        freeStorageText = findViewById(R.id.textview_freeStorage);
        searchBox = findViewById(R.id.layout_search);
        searchInput = findViewById(R.id.edittext_search);
        searchInput.addTextChangedListener(this);
        sortSpinner = findViewById(R.id.spinner_sort);
        sortSpinner.setOnItemSelectedListener(this);
        findViewById(R.id.btn_search).setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.btn_searchClear).setOnClickListener(new MenuClickListener(this, 1));
        findViewById(R.id.btn_rate).setOnClickListener(new MenuClickListener(this, 2));
        // The Show Checkboxes setting is true when it has never been stored. The adapter must
        // exist before the lines below, which read its showCheckboxes and selectedPackages.
        appAdapter = new AppListAdapter(this, R.layout.app_item, displayedItems, SettingsStore.getSetting("Show Checkboxes", this));
        ((ListView) findViewById(R.id.listview_apps)).setAdapter(appAdapter);
        uninstallLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultListener(this));
        CheckBox showCheckboxes = findViewById(R.id.checkbox_showCheckboxes);
        showCheckboxes.setChecked(appAdapter.showCheckboxes);
        // Stores the choice and redraws the rows so their checkboxes hide or show at once; a later
        // onCreate reads the stored value back.
        showCheckboxes.setOnCheckedChangeListener((box, checked) -> {
            SettingsStore.putSetting("Show Checkboxes", checked, this);
            appAdapter.showCheckboxes = checked;
            appAdapter.notifyDataSetChanged();
        });
        ((CheckBox) findViewById(R.id.checkbox_selectAll)).setOnCheckedChangeListener(new SelectAllListener(this));
        deleteButton = findViewById(R.id.btn_delete);
        // One press uninstalls only the head of the selection; the rest follow as each result
        // comes back.
        deleteButton.setOnClickListener(view -> uninstallNextApp());
        // Sets the first count label, Uninstall (0) with nothing selected.
        updateDeleteButtonText();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new thread starts on every resume, so coming back from the uninstall screen reloads
        // the list; a test deletes a package and then pauses and resumes to rely on this.
        new RefreshThread(this).start();
    }

    /** Refills displayedItems with the apps whose label holds the search text, sorted as chosen. */
    public void updateList()
    {
        // Both sides are lower-cased, so NOTE matches Notes. An empty query is contained in every
        // label, so all of allItems is shown.
        String query = searchInput.getText().toString().toLowerCase();
        displayedItems.clear();
        for (AppInfo app : allItems)
        {
            if (app.label.toLowerCase().contains(query))
                displayedItems.add(app);
        }
        // The spinner position indexes SORT_ORDERS directly, so the spinner must not offer more
        // than the six entries. Collections.sort is stable, so apps that compare equal keep their
        // allItems order.
        Collections.sort(displayedItems, SORT_ORDERS[sortSpinner.getSelectedItemPosition()]);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable text)
    {
        // Fires on every edit, including setText from code, so the filter applies at once.
        updateList();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // A new sort choice re-filters from allItems, keeping the current search text.
        updateList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    public void updateDeleteButtonText()
    {
        // The selection size fills the string's format argument, giving for example Uninstall (2)
        // with two apps ticked.
        deleteButton.setText(getString(R.string.uninstall, appAdapter.selectedPackages.size()));
    }

    /** Starts the system uninstall for the first selected app; its result starts the next. */
    public void uninstallNextApp()
    {
        // Ends the chain: once the last name is taken, nothing more launches, and a press with no
        // selection does nothing.
        if (appAdapter.selectedPackages.isEmpty())
            return;
        // The name is removed before launching, so each call takes the next one and the count
        // drops by one per app. A cancelled uninstall also uses up its entry, as the delete-button
        // test shows.
        Uri packageUri = Uri.parse("package:" + appAdapter.selectedPackages.remove(0));
        // The DELETE action with a package: URI asks the system to uninstall that package; the
        // outcome returns through uninstallLauncher to ActivityResultListener.
        uninstallLauncher.launch(new Intent("android.intent.action.DELETE", packageUri));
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
            // Flag 0 requests no extra package details; each returned package becomes one AppInfo.
            for (PackageInfo pkg : pm.getInstalledPackages(0))
            {
                AppInfo app = new AppInfo();
                app.appInfo = pkg.applicationInfo;
                // The label drives both the search and the two name sorts.
                app.label = app.appInfo.loadLabel(pm).toString();
                app.packageName = pkg.packageName;
                // The size is the length of the APK at sourceDir. File.length gives 0 for a
                // missing file, so such an app sorts as the smallest; a 3000-byte APK is formatted
                // as 3.00 kB.
                app.size = new File(app.appInfo.sourceDir).length();
                app.date = pkg.firstInstallTime;
                app.info1 = Formatter.formatFileSize(activity, app.size);
                // The header test expects a row to show info1, a line break, then this date and
                // time in the default locale.
                app.info2 = DateFormat.getDateTimeInstance().format(new Date(app.date));
                // Only system apps keep their sourceDir here. Every other app gets the empty
                // string, and the tests expect those rows to hide the system tag.
                app.systemPath = (app.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? app.appInfo.sourceDir : "";
                items.add(app);
                packages.put(app.packageName, app);
            }
            // The figures are for the data partition; available bytes count only the space usable
            // by apps.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            activity.totalStorage = Formatter.formatFileSize(activity, stat.getTotalBytes());
            activity.freeStorage = Formatter.formatFileSize(activity, stat.getAvailableBytes());
            // Both collections are assigned only after the loop, so an unfinished scan never
            // replaces the previous one.
            activity.allItems = items;
            activity.installedPackages = packages;
            // runOnUiThread posts the update to the UI thread; under Robolectric it runs only when
            // the main looper idles, which is why the tests idle it while waiting.
            activity.runOnUiThread(new TopTextUpdater(this));
        }
    }
}
