/*
 * Binds a list of AppInfo entries to row views and keeps the package names the user has ticked for
 * deletion. getView fills each row's icon, label, version, package name and two info lines. It
 * shows or hides the checkbox and the system tag, and wires the row, more-button and checkbox
 * listeners to that row's position. selectedPackages is shared state: SelectionListener edits it
 * per row, SelectAllListener rewrites it, and getView reads it to restore each checkbox when a row
 * view is reused.
 */
package app.uninstaller.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.posko.AppUninstaller.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppListAdapter extends BaseAdapter
{

    /**
     * Inflater obtained from the constructor's context and used to create rows from layoutId.
     */
    public LayoutInflater inflater;
    public Context context;
    public int layoutId;
    /**
     * Same object as context. RowClickListener casts it to MainActivity, so row clicks need the
     * adapter to be built with a MainActivity.
     */
    public Context host;
    /**
     * When false, row checkboxes are hidden, but their listeners are still attached.
     */
    public boolean showCheckboxes;
    public ArrayList<AppInfo> apps;

    /**
     * Package names ticked for deletion. SelectionListener adds a name only when it is absent.
     */
    public ArrayList<String> selectedPackages;

    public AppListAdapter(Context context, int layoutId, ArrayList<AppInfo> apps, boolean showCheckboxes)
    {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        this.apps = apps;
        this.layoutId = layoutId;
        host = context;
        this.showCheckboxes = showCheckboxes;
        selectedPackages = new ArrayList<>();

    }


    /**
     * Removes selected names that are not keys of installedPackages. Example: with ["a","b","c"] and "b"
     * missing, index 1 is removed, then i-- makes the next pass test "c", which is now at index 1.
     */
    public void removeMissing(HashMap<String, AppInfo> installedPackages)
    {
        for (int i = 0; i < selectedPackages.size(); i++)
        {
            if (!installedPackages.containsKey(selectedPackages.get(i)))
            {
                selectedPackages.remove(i);
                i--;
            }
        }
    }

    @Override
    public int getCount()
    {
        return apps.size();
    }

    @Override
    public Object getItem(int pos)
    {
        // Returns the label string rather than the AppInfo itself.
        return apps.get(pos).label;
    }

    @Override
    public long getItemId(int pos)
    {
        // Ids are list positions, so they change whenever the list is re-sorted or filtered.
        return pos;
    }



    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A recycled row is reused when the list passes one. Every field below must therefore be
        // set on each bind to overwrite the previous app's values.
        if (view == null)
        {
            view = inflater.inflate(layoutId, parent, false);
        }

        LinearLayout choose_app = view.findViewById(R.id.btn_clickAction);
        // New listeners are attached on every bind so that a reused row acts on its current
        // position, not the one it showed before.
        choose_app.setOnClickListener(new RowClickListener(this, position, 0));
        ImageView more = view.findViewById(R.id.btn_more);
        more.setOnClickListener(new RowClickListener(this, position, 1));
        // Stays null if anything in the try block throws before the checkbox lookup; the selection
        // step at the end is then skipped.
        CheckBox select_to_delete = null;
        try
        {
            ImageView icon = view.findViewById(R.id.imageview_appImage);
            icon.setImageDrawable(apps.get(position).appInfo.loadIcon(context.getPackageManager()));
            TextView name =  view.findViewById(R.id.textview_appName);
            String label = apps.get(position).label;
            // "none_item" means no stored label; fall back to the package manager's label
            if (label.equals("none_item"))
                name.setText(apps.get(position).appInfo.loadLabel(context.getPackageManager()).toString());
            else
                name.setText(label);
            TextView version =  view.findViewById(R.id.textview_appVersion);
            // Stays empty when the package is no longer installed, which gives the text "v ".
            String versionName = "";
            try
            {
                versionName = context.getPackageManager().getPackageInfo(apps.get(position).packageName, PackageManager.GET_META_DATA).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
            version.setText("v " + versionName);
            TextView packageName =  view.findViewById(R.id.textview_appPackageName);
            packageName.setText(apps.get(position).packageName);
            TextView info =  view.findViewById(R.id.textview_appInfo);
            info.setText(apps.get(position).info1 + "\n" + apps.get(position).info2);
            select_to_delete =  view.findViewById(R.id.checkbox_deleteApp);
            // Visibility is set both ways because a reused row may carry the other state.
            if (!showCheckboxes) {
                select_to_delete.setVisibility(View.GONE);
            }
            else
            {
                select_to_delete.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
        }
        // A non-empty systemPath marks a system app and shows the two-part tag. Otherwise both tag
        // views are cleared and hidden so that a reused row does not keep an old tag.
        if (apps.get(position).systemPath.length() > 0)
        {
            TextView type = view.findViewById(R.id.app_type);
            type.setText("system");
            type.setVisibility(View.VISIBLE);
            TextView type1 = view.findViewById(R.id.app_type_1);
            type1.setText("app");
            type1.setVisibility(View.VISIBLE);
        } else {
            TextView type = view.findViewById(R.id.app_type);
            type.setText("");
            type.setVisibility(View.GONE);
            TextView type1 = view.findViewById(R.id.app_type_1);
            type1.setText("");
            type1.setVisibility(View.GONE);
        }
        if (select_to_delete != null)
        {
            // The listener is set before setChecked, so any callback those calls trigger already
            // sees this position. Such a callback changes nothing: setChecked(true) is reached
            // only when the name is already selected, and setChecked(false) only when it is
            // absent.
            select_to_delete.setOnCheckedChangeListener(new SelectionListener(this, position, view));
            boolean add_item = true;
            int len = selectedPackages.size();
            String packageName = apps.get(position).packageName;
            // A linear search; add_item ends false only when the row's package is already
            // selected. Example: with selected ["a","b"] and row package "b", the match is found
            // at index 1 and the box is checked.
            for (int i = 0; i < len; i++)
            {
                if (!selectedPackages.get(i).equals(packageName))
                    continue;
                add_item = false;
                break;
            }
            if (!add_item)
                select_to_delete.setChecked(true);
            if (add_item)
                select_to_delete.setChecked(false);
        }

        return view;
    }
}
