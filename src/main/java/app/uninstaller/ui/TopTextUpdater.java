/*
 * A Runnable holding a MainActivity.RefreshThread. When run, it calls the activity's updateList,
 * then sets the two storage text views to localized labels joined with the totalStorage and
 * freeStorage values.
 */
package app.uninstaller.ui;

import com.posko.AppUninstaller.MainActivity;
import com.posko.AppUninstaller.R;

public final class TopTextUpdater
        implements Runnable
{
    public final MainActivity.RefreshThread task;

    @Override
    public final void run()
    {
        // It touches views, so it must run on the UI thread.
        task.activity.updateList();
        // The text is built as "label : value".
        String msg1 = task.activity.getResources().getString(R.string.top_msg1) + " : " + task.activity.totalStorage;
        String msg2 = task.activity.getResources().getString(R.string.top_msg2)  + " : " + task.activity.freeStorage;
        task.activity.totalStorageText.setText(msg1);
        task.activity.freeStorageText.setText(msg2);
    }

    public TopTextUpdater(MainActivity.RefreshThread refreshthread)
    {
        this.task = refreshthread;
    }
}
