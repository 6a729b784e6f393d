/*
 * Drives MainActivity end to end under Robolectric with three fake packages, one of them a system
 * app. Each package is backed by a temp APK of known size, so sizes, dates and sort orders are
 * predictable. Most tests call start, which builds and resumes the activity and then idles the
 * main looper until RefreshThread's results appear. Helpers then find rows by package name and tap
 * their views. Robolectric shadows expose the started intents, dialogs, toasts and StatFs figures.
 * The tests check the list, header, search, sort, menus, selection and the uninstall chain.
 */
package com.posko.AppUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.uninstaller.ui.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")  // tall enough to show every row
public class MainActivityTest
{
    /**
     * Kept so a test can pause and resume the same activity; each call to start overwrites it.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void installApps() throws Exception
    {
        // Sizes of 3000, 5000 and 4000 bytes, with install times running system, notes, maps from
        // oldest to newest, give a different order for each sort key.
        install("com.example.notes", "Notes", 3000, 1_600_000_000_000L, false);
        install("com.example.system", "System Tool", 5000, 1_500_000_000_000L, true);
        install("com.example.maps", "Maps", 4000, 1_700_000_000_000L, false);
    }

    /** Installs a package whose sourceDir file is size bytes long. */
    static void install(String name, String label, long size, long date, boolean system) throws Exception
    {
        // setLength makes the temp file exactly size bytes, which RefreshThread reads back through
        // File.length as the app's size.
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
        // loadLabel returns nonLocalizedLabel, and versionName 1.0 is what the row shows as v 1.0.
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.sourceDir = apk.getPath();
        // Only the system package carries FLAG_SYSTEM, so only its row gets a systemPath.
        pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    /** Runs the main looper until the condition holds, while a RefreshThread works. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep gives the background thread
        // time to finish, and the idle runs whatever it posted. If the condition is still false
        // afterwards, the assert below fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts MainActivity and waits until its first RefreshThread has filled the list. */
    MainActivity start() throws InterruptedException
    {
        // setup runs create, start and resume, so onResume has already started the first
        // RefreshThread.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The list stays empty until that thread's results reach the UI thread.
        waitFor(() -> !activity.displayedItems.isEmpty());
        return activity;
    }

    /** Taps a view and lets the UI thread handle it. */
    static void click(View view)
    {
        // Listeners run at once, but anything they post waits for the idle.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The packages this test installed, in the order displayedItems shows them. */
    static List<String> shown(MainActivity activity)
    {
        List<String> names = new ArrayList<>();
        for (AppInfo app : activity.displayedItems)
        {
            // The package manager also lists the app under test, so only the three com.example
            // packages are compared.
            if (app.packageName.startsWith("com.example."))
                names.add(app.packageName);
        }
        return names;
    }

    /** The shown row whose package name text is name. */
    static View row(MainActivity activity, String name)
    {
        // Only rows laid out on screen are children of the ListView, so a row outside the layout
        // fails the lookup below.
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
        // Registered before start so the thread's StatFs sees 1000 blocks with 250 available. At
        // 4096 bytes per block that is 4,096,000 and 1,024,000 bytes, shown as 4.10 MB and 1.02
        // MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);

        MainActivity activity = start();

        View notes = row(activity, "com.example.notes");
        assertEquals("Notes", text(notes, R.id.textview_appName));
        assertEquals("v 1.0", text(notes, R.id.textview_appVersion));
        // The 3000-byte APK formats as 3.00 kB, followed by its install time in the default
        // date-time format.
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

    @Test
    public void searchKeepsLabelsHoldingTheTextIgnoringCase() throws Exception
    {
        MainActivity activity = start();
        // The first tap opens the search box. setText then filters at once through
        // afterTextChanged, and NOTE matches only Notes.
        click(activity.findViewById(R.id.btn_search));
        assertEquals(View.VISIBLE, activity.searchBox.getVisibility());
        activity.searchInput.setText("NOTE");
        assertEquals(List.of("com.example.notes"), shown(activity));
        // Clearing empties the text but leaves the box open, so all three apps come back.
        click(activity.findViewById(R.id.btn_searchClear));
        assertEquals(View.VISIBLE, activity.searchBox.getVisibility());
        assertEquals(3, shown(activity).size());

        activity.searchInput.setText("maps");
        // Tapping search while the box is open closes it and clears the text, so the maps filter
        // does not linger.
        click(activity.findViewById(R.id.btn_search));
        assertEquals(View.GONE, activity.searchBox.getVisibility());
        assertEquals("", activity.searchInput.getText().toString());
        assertEquals(3, shown(activity).size());
    }

    @Test
    public void eachSortEntryOrdersTheList() throws Exception
    {
        MainActivity activity = start();
        Spinner sort = activity.findViewById(R.id.spinner_sort);
        String notes = "com.example.notes", system = "com.example.system", maps = "com.example.maps";
        // The six expected orders: names ascending and descending; size largest first (system
        // 5000, maps 4000, notes 3000) and its reverse; install time newest first (maps, notes,
        // system) and its reverse.
        List<List<String>> orders = List.of(List.of(maps, notes, system), List.of(system, notes, maps),
                List.of(system, maps, notes), List.of(notes, maps, system),
                List.of(maps, notes, system), List.of(system, notes, maps));
        for (int i = 0; i < orders.size(); i++)
        {
            sort.setSelection(i);
            // Idling delivers the spinner's selection callback, which re-sorts the list.
            shadowOf(Looper.getMainLooper()).idle();
            // The entry's own text is the failure message, so a wrong order names the sort that
            // failed.
            assertEquals(sort.getItemAtPosition(i).toString(), orders.get(i), shown(activity));
        }
    }

    @Test
    public void rateButtonOpensThisAppsStorePage() throws Exception
    {
        MainActivity activity = start();
        click(activity.findViewById(R.id.btn_rate));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.posko.AppUninstaller", intent.getDataString());
    }

    @Test
    public void tappingAFilteredRowUninstallsThatAppAndTheRefreshDropsIt() throws Exception
    {
        MainActivity activity = start();
        // tool matches only System Tool, so the filtered list has one test row to tap.
        activity.searchInput.setText("tool");
        shadowOf(Looper.getMainLooper()).idle();
        click(row(activity, "com.example.system").findViewById(R.id.btn_clickAction));
        // getNextStartedActivity returns the intent of the activity that was started, so the
        // uninstall request can be checked without leaving the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.example.system", intent.getDataString());

        // The package is removed, then pausing and resuming runs a fresh RefreshThread. The tool
        // filter is still set, so with the system app gone the list ends up empty.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.system");
        controller.pause().resume();
        waitFor(() -> activity.displayedItems.isEmpty());
    }

    @Test
    public void uninstallWithNoHandlerShowsTheErrorToastInPlaceOfTheLast() throws Exception
    {
        MainActivity activity = start();
        // With checkActivities on, starting an intent that no activity handles fails, so the
        // uninstall intent cannot start.
        shadowOf(activity.getApplication()).checkActivities(true);
        View button = row(activity, "com.example.notes").findViewById(R.id.btn_clickAction);
        click(button);
        Toast first = activity.toast;
        // The second failure must cancel the first toast and show the error text in its place.
        click(button);
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(activity.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreMenuLaunchesOpensDetailsAndStoreThenCloses() throws Exception
    {
        MainActivity activity = start();
        String self = "com.posko.AppUninstaller";
        // Items 0, 1 and 2 are expected to launch the app, open its details settings page and open
        // its store page; the launch intent carries no data.
        String[] actions = { Intent.ACTION_MAIN, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.ACTION_VIEW };
        String[] data = { null, "package:" + self, "market://details?id=" + self };
        for (int item = 0; item < 3; item++)
        {
            click(row(activity, self).findViewById(R.id.btn_more));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("App Uninstaller", shadowOf(dialog).getTitle());
            // Each item click must also dismiss the dialog.
            shadowOf(dialog).clickOnItem(item);
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(actions[item], intent.getAction());
            assertEquals(data[item], intent.getDataString());
        }
        // Maps has no launch activity: nothing starts, and the menu still closes.
        click(row(activity, "com.example.maps").findViewById(R.id.btn_more));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    static CheckBox checkbox(MainActivity activity, String name)
    {
        return row(activity, name).findViewById(R.id.checkbox_deleteApp);
    }

    @Test
    public void rowCheckboxesSelectAppsAndKeepThemAcrossRedraws() throws Exception
    {
        MainActivity activity = start();
        assertEquals("Uninstall (0)", activity.deleteButton.getText().toString());
        // Each tick adds the package and updates the button count; ticking notes again removes it,
        // leaving only maps.
        click(checkbox(activity, "com.example.notes"));
        click(checkbox(activity, "com.example.maps"));
        assertEquals("Uninstall (2)", activity.deleteButton.getText().toString());
        click(checkbox(activity, "com.example.notes"));
        assertEquals(List.of("com.example.maps"), activity.appAdapter.selectedPackages);
        assertEquals("Uninstall (1)", activity.deleteButton.getText().toString());

        // Filtering the list and then clearing the filter redraws the rows; their ticks must come
        // back from selectedPackages.
        activity.searchInput.setText("notes");
        activity.searchInput.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkbox(activity, "com.example.maps").isChecked());
        assertFalse(checkbox(activity, "com.example.notes").isChecked());
    }

    @Test
    public void selectAllTakesEveryShownAppButThisOne() throws Exception
    {
        MainActivity activity = start();
        // Select all picks the three test packages but not this app's own row, even though that
        // row is shown.
        click(activity.findViewById(R.id.checkbox_selectAll));
        assertEquals(Set.of("com.example.notes", "com.example.system", "com.example.maps"),
                Set.copyOf(activity.appAdapter.selectedPackages));
        assertEquals("Uninstall (3)", activity.deleteButton.getText().toString());
        // Unticking select all empties the selection and clears the row ticks.
        click(activity.findViewById(R.id.checkbox_selectAll));
        assertTrue(activity.appAdapter.selectedPackages.isEmpty());
        assertFalse(checkbox(activity, "com.example.notes").isChecked());
    }

    @Test
    public void deleteButtonUninstallsTheSelectedAppsOneResultAfterAnother() throws Exception
    {
        MainActivity activity = start();
        click(checkbox(activity, "com.example.notes"));
        click(checkbox(activity, "com.example.maps"));
        // One press starts only the first uninstall; each result, OK or cancelled, must start the
        // next one in selection order.
        click(activity.findViewById(R.id.btn_delete));
        String[] names = { "com.example.notes", "com.example.maps" };
        int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED };
        for (int i = 0; i < names.length; i++)
        {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, intent.getAction());
            assertEquals("package:" + names[i], intent.getDataString());
            // receiveResult delivers the result to the launcher's callback, standing in for the
            // system uninstall screen finishing.
            shadowOf(activity).receiveResult(intent, results[i], null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both names have been used up, so the count is back to 0 and another press starts
        // nothing.
        assertEquals("Uninstall (0)", activity.deleteButton.getText().toString());
        click(activity.findViewById(R.id.btn_delete));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showCheckboxesSettingHidesRowCheckboxesAndHoldsOnRestart() throws Exception
    {
        MainActivity activity = start();
        CheckBox setting = activity.findViewById(R.id.checkbox_showCheckboxes);
        // Checked, because the setting has not been stored yet in this test.
        assertTrue(setting.isChecked());
        assertEquals(View.VISIBLE, checkbox(activity, "com.example.notes").getVisibility());
        // Unticking hides every row checkbox at once and stores the choice.
        click(setting);
        assertEquals(View.GONE, checkbox(activity, "com.example.notes").getVisibility());

        // A second start builds a new activity whose onCreate reads the stored false, so its
        // setting box starts unticked and its row checkboxes start hidden.
        MainActivity restarted = start();
        assertFalse(((CheckBox) restarted.findViewById(R.id.checkbox_showCheckboxes)).isChecked());
        assertEquals(View.GONE, checkbox(restarted, "com.example.notes").getVisibility());
    }
}
