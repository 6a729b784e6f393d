/*
 * Orders AppInfo objects by size, largest first: for sizes 10 and 4 it returns -1, so the 10 entry
 * sorts ahead.
 */
package app.uninstaller.ui;

import java.util.Comparator;

public final class SizeComparator
        implements Comparator
{
    public static final SizeComparator INSTANCE = new SizeComparator();

    @Override
    public final int compare(Object object, Object object1)
    {
        AppInfo a = (AppInfo) object;
        AppInfo s = (AppInfo) object1;

        long val1 = a.size;
        long val2 = s.size;
        return val2 < val1 ? -1 : val2 == val1 ? 0 : 1;
    }
}
