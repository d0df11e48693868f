package settings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/** Item kinds (ContentItem.getType) that the plain-text reader treats apart. */
public final class TypeFilters
{
    /** Kinds with no text of their own: images (38), page images (40), embeds (70), generated and missing pages (71-73). */
    public static final Collection HIDDEN = Collections.unmodifiableSet(new HashSet(Arrays.asList(
        new Integer[] { 38, 40, 70, 71, 72, 73 })));

    /** Kinds that belong to the alternate text of a document: the alt-text rows (100). */
    public static final Collection ALTERNATE = Collections.unmodifiableSet(new HashSet(Arrays.asList(
        new Integer[] { 100 })));

    private TypeFilters()
    {
    }
}
