/*
 * Reverses the case-insensitive label order, so "Banana" comes before "apple". Negating works
 * because compareToIgnoreCase returns a character or length difference, never Integer.MIN_VALUE.
 */
package app.uninstaller.ui;

import java.util.Comparator;

public final class NameDescComparator
        implements Comparator
{
    public static final NameDescComparator INSTANCE = new NameDescComparator();

    @Override
    public final int compare(Object object, Object object1)
    {
        AppInfo a = (AppInfo) object;
        AppInfo b = (AppInfo) object1;
        return -a.label.compareToIgnoreCase(b.label);
    }

}
