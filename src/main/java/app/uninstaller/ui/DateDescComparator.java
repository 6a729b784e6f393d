/*
 * Negates the newest-first date comparison, so AppInfo objects sort oldest (smallest date) first;
 * for dates 5 and 3 it returns 1, putting 3 ahead.
 */
package app.uninstaller.ui;

import java.util.Comparator;

public final class DateDescComparator
        implements Comparator
{
    public static final DateDescComparator INSTANCE = new DateDescComparator();

    @Override
    public final int compare(Object object, Object object1)
    {
        AppInfo a = (AppInfo) object;
        AppInfo s = (AppInfo) object1;

        long val1 = a.date;
        long val2 = s.date;
        return -(val2 < val1 ? -1 : val2 == val1 ? 0 : 1);
    }
}
