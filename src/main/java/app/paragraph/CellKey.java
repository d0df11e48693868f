package app.paragraph;

import base.Hyperlink;
import citations.DateRange;

/** The key of a preview in the paragraph cache: the link, its partner in a "3-8. §" range, and the time state. */
final class CellKey
{
    private final Hyperlink link;
    private final Hyperlink partner;
    private final DateRange range;

    CellKey(Hyperlink link, Hyperlink partner, DateRange range)
    {
        this.link = link;
        this.partner = partner;
        this.range = range;
    }

    Hyperlink getLink()
    {
        return link;
    }

    Hyperlink getPartner()
    {
        return partner;
    }

    DateRange getRange()
    {
        return range;
    }

    /** The same target: document, unit, partner unit and time state. */
    public boolean equals(Object o)
    {
        if (!(o instanceof CellKey))
            return false;
        CellKey k = (CellKey) o;
        return link.getDocumentId() == k.link.getDocumentId() && link.getUnitIndex() == k.link.getUnitIndex()
            && unitOf(partner) == unitOf(k.partner) && java.util.Objects.equals(range, k.range);
    }

    public int hashCode()
    {
        return ((link.getDocumentId() * 31 + link.getUnitIndex()) * 31 + unitOf(partner)) * 31
            + (range == null ? 0 : range.hashCode());
    }

    private static int unitOf(Hyperlink link)
    {
        return link == null ? -1 : link.getUnitIndex();
    }
}
