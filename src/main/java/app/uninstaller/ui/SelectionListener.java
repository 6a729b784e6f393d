/*
 * Keeps the adapter's selectedPackages in step with one row's checkbox. Checking adds the row's
 * package name if it is absent, and unchecking removes its first occurrence. Either way,
 * MainActivity's delete button text is refreshed afterwards. The row's context is cast to
 * MainActivity, so rows must be inflated from that activity.
 */
package app.uninstaller.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.posko.AppUninstaller.MainActivity;

public final class SelectionListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{
    public final AppListAdapter adapter;
    public final int position;
    public final View row;

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean checked)
    {
        if (checked)
        {
            int len = adapter.selectedPackages.size();
            // Example: with selected ["a"] and row package "b" checked, no match is found and "b"
            // is appended, giving ["a","b"].
            String packageName = adapter.apps.get(position).packageName;
            for (int i = 0; i < len; i++)
            {
                if (!adapter.selectedPackages.get(i).equals(packageName))
                    continue;
                // Already selected: nothing changes
                return;
            }
            adapter.selectedPackages.add(packageName);
        }
        else
        {
            int len = adapter.selectedPackages.size();
            String packageName = adapter.apps.get(position).packageName;
            for (int i = 0; i < len; i++)
            {
                if (!adapter.selectedPackages.get(i).equals(packageName))
                    continue;
                // The break is needed because removing an item shifts later items left while len
                // stays fixed.
                adapter.selectedPackages.remove(i);
                break;
            }
        }
        ((MainActivity) row.getContext()).updateDeleteButtonText();
    }

    public SelectionListener(AppListAdapter adapter, int position, View row)
    {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }
}
