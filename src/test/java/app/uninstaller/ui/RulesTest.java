package app.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    static AppInfo app(String label, long size, long date)
    {
        AppInfo app = new AppInfo();
        app.label = label;
        app.size = size;
        app.date = date;
        return app;
    }

    @Test
    public void comparatorsOrderAndTies()
    {
        AppInfo small = app("b", 10, 1), big = app("A", 20, 2), same = app("a", 20, 2);
        assertTrue(NameComparator.INSTANCE.compare(big, small) < 0);
        assertTrue(NameDescComparator.INSTANCE.compare(big, small) > 0);
        // Size and Date put the larger value first, their Desc twins the smaller.
        assertTrue(SizeComparator.INSTANCE.compare(big, small) < 0);
        assertTrue(SizeDescComparator.INSTANCE.compare(big, small) > 0);
        assertTrue(DateComparator.INSTANCE.compare(big, small) < 0);
        assertTrue(DateDescComparator.INSTANCE.compare(big, small) > 0);
        for (Comparator comparator : List.of(NameComparator.INSTANCE, NameDescComparator.INSTANCE, SizeComparator.INSTANCE,
                SizeDescComparator.INSTANCE, DateComparator.INSTANCE, DateDescComparator.INSTANCE))
            assertEquals(0, comparator.compare(big, same));
    }
}
