package app.settings;

import java.util.Comparator;

/** Orders strings by the Hungarian collator of AppSettings. */
public final class HungarianComparator implements Comparator<Object>
{
    @Override
    public int compare(Object a, Object b)
    {
        return AppSettings.huCollator.compare(String.valueOf(a), String.valueOf(b));
    }
}
