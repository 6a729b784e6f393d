/*
 * Acts on a choice made in a per-app dialog. The chosen item index decides whether to launch the
 * app, open its system app-details settings screen, or open a market details page. Each action
 * uses the package found at a fixed position in MainActivity.displayedItems.
 */
package app.uninstaller.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.posko.AppUninstaller.MainActivity;

public final class AppActionListener
        implements DialogInterface.OnClickListener
{
    public final MainActivity activity;
    public final int position;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The package is looked up when the item is tapped, using the position captured at
        // construction.
        String pkgName = this.activity.displayedItems.get(this.position).packageName;
        Intent intent;
        try
        {
            if (which == 0)
            {
                // getLaunchIntentForPackage returns null for a package with no launcher entry. The
                // resulting exception is swallowed by the catch below, as is any failure to start
                // the three intents.
                intent = this.activity.getPackageManager().getLaunchIntentForPackage(pkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
            }
            else if (which == 1)
            {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + pkgName);
                intent.setData(uri);
                this.activity.startActivity(intent);
            }
            else if (which == 2)
            {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkgName));
                this.activity.startActivity(intent);
            }
        }
        catch (Exception e)
        {
        }
        // The dialog is dismissed whether or not an intent was started.
        dialog.dismiss();
    }

    public AppActionListener(MainActivity mainactivity, int position)
    {
        this.activity = mainactivity;
        this.position = position;
    }
}
