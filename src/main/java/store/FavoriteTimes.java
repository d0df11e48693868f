package store;

import enter.AppStart;

import favorites.Favorites;

import java.util.HashMap;

/** The favourites' record of when documents were added, for one favourite document. */
public final class FavoriteTimes
{
    private final HashMap<Integer, Long> insertionTimes;

    private FavoriteTimes(HashMap<Integer, Long> insertionTimes)
    {
        this.insertionTimes = insertionTimes;
    }

    /** The record for a favourite document; null when the document is not a favourite. */
    public static FavoriteTimes forDocument(Integer documentId)
    {
        Favorites favorites = AppStart.getInstance().getFavorites();
        if (documentId == null || favorites.getInsertionTime(documentId) == null) {
            return null;
        }
        return new FavoriteTimes(new HashMap<>(favorites.getInsertionTimes()));
    }

    /** True if the document is among the favourites. */
    public static boolean isFavorite(int documentId)
    {
        return AppStart.getInstance().getFavorites().findNodeById(documentId) != null;
    }

    /** Document id to the time it was added, in milliseconds. */
    public HashMap<Integer, Long> getInsertionTimes()
    {
        return this.insertionTimes;
    }
}
