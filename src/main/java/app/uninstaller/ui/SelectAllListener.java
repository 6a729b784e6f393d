/*
 * Reacts to the select-all checkbox. The adapter's selection is always cleared first. When the box
 * is checked, the selection is refilled with every displayed package except this app's own. The
 * list is then redrawn and the delete button text refreshed.
 */
package app.uninstaller.ui;

import android.widget.CompoundButton;

import com.posko.AppUninstaller.MainActivity;

public final class SelectAllListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{
    public final MainActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        activity.appAdapter.selectedPackages.clear();
        if (flag)
        {
            // Select every displayed app except this app itself
            for (int i = 0; i < activity.displayedItems.size(); i++)
            {
                if (!activity.displayedItems.get(i).packageName.equals(activity.getPackageName()))
                {
                    activity.appAdapter.selectedPackages.add(activity.displayedItems.get(i).packageName);
                }
            }
        }
        // notifyDataSetChanged makes getView re-tick each visible checkbox from the new selection.
        activity.appAdapter.notifyDataSetChanged();
        activity.updateDeleteButtonText();

    }


    public SelectAllListener(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }
}
