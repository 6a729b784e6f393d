/*
 * Handles taps on a list row. Action 0 starts the system uninstall flow for the row's package; any
 * other action opens a dialog of three per-app choices that AppActionListener handles.
 * MainActivity is reached through the adapter's host context, and the package comes from
 * MainActivity.displayedItems at the stored position.
 */
package app.uninstaller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.posko.AppUninstaller.MainActivity;
import com.posko.AppUninstaller.R;

public final class RowClickListener
        implements View.OnClickListener
{
    public final int action;
    public final AppListAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view)
    {
        switch (this.action)
        {
            case 0:
                MainActivity ma = (MainActivity) adapter.host;
                // Before the uninstall starts, selected names whose packages are no longer in
                // installedPackages are dropped from the adapter's selection.
                ma.appAdapter.removeMissing(ma.installedPackages);
                try
                {
                    Uri packageUri = Uri.parse("package:" + ma.displayedItems.get(position).packageName);
                    // An ACTION_DELETE intent with a package: URI asks the system to show its
                    // uninstall prompt for that package.
                    Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageUri);
                    ma.startActivity(uninstallIntent);
                }
                catch (Exception e)
                {
                    CharSequence error_msg1 = ma.getResources().getString(R.string.msg_error);
                    // Any earlier toast is cancelled and cleared first so that error messages do
                    // not queue up behind one another.
                    Toast toast = ma.toast;
                    if (toast != null)
                    {
                        toast.cancel();
                        ma.toast = null;
                    }
                    ma.toast = Toast.makeText(ma.context, error_msg1, Toast.LENGTH_LONG);
                    ma.toast.show();
                }
                break;
            default:
                MainActivity activity = (MainActivity) adapter.host;
                // The three entries become dialog indexes 0, 1 and 2, which AppActionListener
                // reads as launch, app settings and market page.
                String[] menuItems = { activity.getString(R.string.long_menu_01), activity.getString(R.string.long_menu_02), activity.getString(R.string.long_menu_03) };
                try
                {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
                    alertbox.setTitle(activity.displayedItems.get(this.position).label);
                    alertbox.setItems(menuItems, new AppActionListener(activity, this.position));
                    alertbox.create().show();
                }
                catch (Exception e)
                {
                }
                break;
        }
    }

    public RowClickListener(AppListAdapter adapter, int position, int action)
    {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }
}
