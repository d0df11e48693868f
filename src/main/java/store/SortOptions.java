package store;

import enter.AppStart;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The orders the favourites list offers, and the choice of one. */
public final class SortOptions
{
    /** Every order, in the order of the combo. */
    public static final List<SortOption> ALL = Collections.unmodifiableList(Arrays.asList(SortOption.values()));

    private SortOptions()
    {
    }

    /** Keeps the order in the user settings and puts the favourites in it. */
    public static void select(SortOption option)
    {
        AppStart.getInstance().getSettings().setSortOption(option);
        AppStart.getInstance().getSettings().save();
        AppStart.getInstance().getFavorites().setOrder(option);
    }
}
