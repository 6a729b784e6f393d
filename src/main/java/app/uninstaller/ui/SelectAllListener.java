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
        MainActivity mainactivity1 = this.activity;
        // The list is cleared first, so unchecking deselects everything and checking replaces any
        // earlier selection.
        mainactivity1.appAdapter.selectedPackages.clear();
        // Only displayedItems are selected, not allItems, so rows that are not shown stay
        // unselected.
        if (flag)
        {
            // Select every displayed app except this app itself
            for (int i = 0; i < mainactivity1.displayedItems.size(); i++)
            {
                if (!mainactivity1.displayedItems.get(i).packageName.equals(mainactivity1.getPackageName()))
                {
                    mainactivity1.appAdapter.selectedPackages.add(mainactivity1.displayedItems.get(i).packageName);
                }
            }
        }
        // Redraws the rows so the checkboxes match, then refreshes the delete button's text.
        mainactivity1.appAdapter.notifyDataSetChanged();
        mainactivity1.updateDeleteButtonText();

    }


    public SelectAllListener(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }
}
