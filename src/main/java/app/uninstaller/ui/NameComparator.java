/*
 * Orders AppInfo objects alphabetically by label, ignoring case, so "apple" sorts before "Banana";
 * a null label throws.
 */
package app.uninstaller.ui;

import java.util.Comparator;

public final class NameComparator
        implements Comparator
{
    public static final NameComparator INSTANCE = new NameComparator();

    @Override
    public final int compare(Object object, Object object1)
    {
        AppInfo a = (AppInfo) object;
        AppInfo b = (AppInfo) object1;
        return a.label.compareToIgnoreCase(b.label);
    }

}
