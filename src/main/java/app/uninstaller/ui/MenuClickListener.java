/*
 * Handles clicks on MainActivity's menu controls, choosing what to do by the action code fixed at
 * construction. Code 0 toggles the search box and code 1 empties the search input. Any other value
 * tries to open a market details page for this app's own package.
 */
package app.uninstaller.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.posko.AppUninstaller.MainActivity;

public final class MenuClickListener
        implements android.view.View.OnClickListener
{
    public final int action;
    public final MainActivity activity;

    @Override
    public final void onClick(View view)
    {
        switch (this.action)
        {
            case 0:
            {
                if (activity.searchBox.getVisibility() == View.VISIBLE)
                {
                    activity.searchBox.setVisibility(View.GONE);
                    // Hiding the box also empties its input; showing the box leaves the input as
                    // it was.
                    activity.searchInput.setText("");
                }
                else
                {
                    activity.searchBox.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1:
            {
                this.activity.searchInput.setText("");
                break;
            }
            default:
            {
                Intent openStoreIntent;
                // Any failure to start the intent, such as no app handling the URI, is silently
                // ignored.
                try
                {
                    openStoreIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(openStoreIntent);
                }
                catch (Exception e)
                {
                }
                break;
            }
        }
    }

    public MenuClickListener(MainActivity mainactivity, int action)
    {
        this.action = action;
        activity = mainactivity;
    }
}
