/*
 * Orders AppInfo objects by date, newest (largest) first: for dates 5 and 3 it returns -1, so the
 * 5 entry sorts ahead.
 */
package app.uninstaller.ui;

import java.util.Comparator;

public final class DateComparator
        implements Comparator
{
    public static final DateComparator INSTANCE = new DateComparator();

    @Override
    public final int compare(Object object, Object object1)
    {
        AppInfo a = (AppInfo) object;
        AppInfo s = (AppInfo) object1;
        long val1 = a.date;
        long val2 = s.date;
        return val2 < val1 ? -1 : val2 == val1 ? 0 : 1;
    }
}
