package app.uninstaller.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.posko.AppUninstaller.MainActivity;

/**
 * Receives the result of a launched activity.
 */
public final class ActivityResultListener
        implements ActivityResultCallback
{
    public final MainActivity activity;

    @Override
    public final void onActivityResult(Object result)
    {
        MainActivity mainactivity = this.activity;
        ActivityResult result1 = (ActivityResult) result;

        // The result is not examined, so a cancelled uninstall moves on to the next app just like
        // a completed one.
        mainactivity.uninstallNextApp();
        mainactivity.updateDeleteButtonText();
    }

    public ActivityResultListener(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }
}
