/*
 * Handles any returned activity result without reading it: it calls MainActivity.uninstallNextApp
 * and then updateDeleteButtonText, in that order, so the button text reflects the state after that
 * call.
 */
package app.uninstaller.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.posko.AppUninstaller.MainActivity;

public final class ActivityResultListener
        implements ActivityResultCallback<ActivityResult>
{
    public final MainActivity activity;

    @Override
    public final void onActivityResult(ActivityResult result)
    {
        activity.uninstallNextApp();
        activity.updateDeleteButtonText();
    }

    public ActivityResultListener(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }
}
