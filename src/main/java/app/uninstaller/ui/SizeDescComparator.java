/*
 * Negates the largest-first size comparison, so AppInfo objects sort smallest first; for sizes 10
 * and 4 it returns 1, placing 4 ahead.
 */
package app.uninstaller.ui;

import java.util.Comparator;

public final class SizeDescComparator
        implements Comparator
{
    public static final SizeDescComparator INSTANCE = new SizeDescComparator();

    @Override
    public final int compare(Object object, Object object1)
    {
        AppInfo a = (AppInfo) object;
        AppInfo b = (AppInfo) object1;
        long val1 = a.size;
        long val2 = b.size;
        return -(val2 < val1 ? -1 : val2 == val1 ? 0 : 1);
    }
}
