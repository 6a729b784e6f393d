/*
 * Checks three ui rules without starting an activity: the direction and tie behaviour of the six
 * comparators, the defaults and persistence of SettingsStore, and how AppListAdapter.removeMissing
 * prunes the selection against an installed map.
 */
package app.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    /**
     * Fills only the fields the comparators read; packageName and the rest stay null.
     */
    static AppInfo app(String label, long size, long date)
    {
        AppInfo app = new AppInfo();
        app.label = label;
        app.size = size;
        app.date = date;
        return app;
    }

    @Test
    public void comparatorsOrderAndTies()
    {
        // big and same differ only in the case of their labels, so the ties below show that the
        // name orders ignore case, while A still sorts before b.
        AppInfo small = app("b", 10, 1), big = app("A", 20, 2), same = app("a", 20, 2);
        assertTrue(NameComparator.INSTANCE.compare(big, small) < 0);
        assertTrue(NameDescComparator.INSTANCE.compare(big, small) > 0);
        // Size and Date put the larger value first, their Desc twins the smaller.
        assertTrue(SizeComparator.INSTANCE.compare(big, small) < 0);
        assertTrue(SizeDescComparator.INSTANCE.compare(big, small) > 0);
        assertTrue(DateComparator.INSTANCE.compare(big, small) < 0);
        assertTrue(DateDescComparator.INSTANCE.compare(big, small) > 0);
        for (Comparator comparator : List.of(NameComparator.INSTANCE, NameDescComparator.INSTANCE, SizeComparator.INSTANCE,
                SizeDescComparator.INSTANCE, DateComparator.INSTANCE, DateDescComparator.INSTANCE))
            assertEquals(0, comparator.compare(big, same));
    }

    @Test
    public void settingsDefaultAndKeepStoredValues()
    {
        // Before any put, each key returns its own default: false for Show Notification and true
        // for Show Checkboxes.
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SettingsStore.getSetting("Show Notification", context));
        assertTrue(SettingsStore.getSetting("Show Checkboxes", context));
        SettingsStore.putSetting("Show Notification", true, context);
        SettingsStore.putSetting("Show Checkboxes", false, context);
        assertTrue(SettingsStore.getSetting("Show Notification", context));
        assertFalse(SettingsStore.getSetting("Show Checkboxes", context));
    }

    @Test
    public void removeMissingDropsEveryNameNotInstalled()
    {
        // A layout id of 0 is enough here because no rows are drawn.
        AppListAdapter adapter = new AppListAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(), true);
        adapter.selectedPackages.addAll(List.of("a", "b", "c", "d", "e"));
        HashMap<String, AppInfo> installed = new HashMap<>();
        // The values are null because only the keys matter; a and d survive in their original
        // order.
        installed.put("a", null);
        installed.put("d", null);
        adapter.removeMissing(installed);
        assertEquals(List.of("a", "d"), adapter.selectedPackages);
    }
}
